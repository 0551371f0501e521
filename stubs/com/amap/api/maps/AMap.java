// Stand-in for the AMap map SDK's AMap: keeps markers, circles and camera; markers show as ImageViews
// placed by Web Mercator (256 dp tiles) around the camera's target at the MapView's centre.
package com.amap.api.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private Marker infoWindowMarker;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Only stored; no location dot is drawn here, while the AMap SDK shows the device's position
     * when this is on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Circles are only kept in a list and never drawn, and no Circle is returned, unlike the AMap
     * SDK.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        removeInfoWindow();
        for (Marker marker : markers) {
            mapView.removeView(((MapMarker) marker).view);
        }
        markers.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
        for (Marker marker : markers) {
            ((MapMarker) marker).place();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Returns every marker added, on screen or not, while the AMap SDK returns only those in view.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    // Adds a view at its own size, centred on the MapView until place() moves it.
    private void addCentred(View view) {
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static int measuredHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    // The map's own marker: its ImageView, tagged with the marker, is centred where its position lies.
    private class MapMarker extends Marker implements View.OnClickListener {
        final ImageView view = new ImageView(mapView.getContext());

        MapMarker(MarkerOptions options) {
            super(options);
            view.setTag(this);
            view.setClickable(true);
            view.setOnClickListener(this);
            setIcon(icon);
            addCentred(view);
            place();
        }

        // Moves the view (and this marker's info window, just above it) to its position on screen.
        void place() {
            float x = 0;
            float y = 0;
            if (cameraPosition != null) {
                double scale = 256 * Math.pow(2, cameraPosition.zoom)
                        * mapView.getResources().getDisplayMetrics().density;
                x = (float) ((getPosition().longitude - cameraPosition.target.longitude) / 360 * scale);
                y = (float) ((mercatorY(cameraPosition.target.latitude) - mercatorY(getPosition().latitude))
                        / (2 * Math.PI) * scale);
            }
            view.setTranslationX(x);
            view.setTranslationY(y);
            if (infoWindowMarker == this) {
                infoWindow.setTranslationX(x);
                infoWindow.setTranslationY(y - (measuredHeight(view) + measuredHeight(infoWindow)) / 2f);
            }
        }

        @Override
        public void setIcon(BitmapDescriptor descriptor) {
            super.setIcon(descriptor);
            view.setImageBitmap(descriptor == null ? null : descriptor.getBitmap());
        }

        @Override
        public void onClick(View v) {
            if (markerClickListener != null) {
                // The listener's boolean is ignored, so returning false opens no info window here,
                // unlike the AMap SDK's default handling.
                markerClickListener.onMarkerClick(this);
            }
        }

        @Override
        public void showInfoWindow() {
            // Only getInfoWindow is asked; with no adapter or a null answer nothing is shown,
            // where the AMap SDK falls back to getInfoContents and then its own title-and-snippet
            // window.
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(this);
            removeInfoWindow();
            if (window == null) {
                return;
            }
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addCentred(window);
            infoWindow = window;
            infoWindowMarker = this;
            place();
        }

        @Override
        public void hideInfoWindow() {
            if (infoWindowMarker == this) {
                removeInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown() {
            return infoWindowMarker == this;
        }
    }
}
