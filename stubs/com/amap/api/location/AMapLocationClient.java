// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        // Only Android's GPS provider is asked, never network positioning as in the AMap SDK, and
        // a cached fix ends the request at once with no further updates, even when once-location
        // is off.
        Location last = manager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            deliver(last);
            return;
        }
        updates = fix -> {
            if (option.isOnceLocation()) {
                removeUpdates();
            }
            deliver(fix);
        };
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        removeUpdates();
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void removeUpdates() {
        if (updates != null) {
            manager().removeUpdates(updates);
            updates = null;
        }
    }

    private void deliver(final Location fix) {
        handler.post(() -> {
            AMapLocation location = new AMapLocation(fix, cityOf(fix));
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private String cityOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found.isEmpty() ? null : found.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }
}
