// Stand-in for the AMap navigation SDK's AMapNavi (an engine that can't be had here): plans a
// drive route as the straight line between two points and runs emulated navigation along it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Error code for a route that can't be planned: a point is missing or out of range. */
    public static final int ERROR_POINT = 3;
    private static AMapNavi sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<>();
    private boolean mUseInnerVoice;
    private AMapNaviPath mNaviPath;
    private int mNaviType;

    private AMapNavi() {
    }

    /**
     * The context is ignored, and the single instance is built without it.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        mListeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        mUseInnerVoice = useInnerVoice;
    }

    public boolean getIsUseInnerVoice() {
        return mUseInnerVoice;
    }

    /**
     * Plans from the first start to the first end point; the answer reaches the listeners on the
     * main thread.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to) {
        final boolean valid = isValid(from) && isValid(to);
        mNaviPath = valid ? new AMapNaviPath(from.get(0), to.get(0)) : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                    if (valid) {
                        // Route id 1 is fixed here; the AMap SDK hands back the ids of the routes
                        // it planned.
                        listener.onCalculateRouteSuccess(new int[]{1});
                    } else {
                        listener.onCalculateRouteFailure(ERROR_POINT);
                    }
                }
            }
        });
        return valid;
    }

    private static boolean isValid(List<NaviLatLng> points) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        NaviLatLng point = points.get(0);
        return Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180;
    }

    public AMapNaviPath getNaviPath() {
        return mNaviPath;
    }

    /** Starts navigation of the given NaviType along the planned route; false without one. */
    public boolean startNavi(int naviType) {
        if (mNaviPath == null) {
            return false;
        }
        // Only the type is recorded; no guidance runs and no progress reaches the listeners,
        // unlike the AMap SDK.
        mNaviType = naviType;
        return true;
    }

    public void stopNavi() {
        mNaviType = 0;
    }

    /** The NaviType of the navigation under way, 0 when none is. */
    public int getNaviType() {
        return mNaviType;
    }
}
