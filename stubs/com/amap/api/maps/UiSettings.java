// Stand-in for the AMap map SDK's UiSettings: keeps the control settings in fields.
package com.amap.api.maps;

/**
 * Setters only store values; no controls, gestures or logo exist here to change, unlike the AMap
 * SDK.
 */
public class UiSettings {
    private boolean compassEnabled;
    private boolean zoomControlsEnabled;
    private boolean scaleControlsEnabled;
    private boolean rotateGesturesEnabled;
    private boolean tiltGesturesEnabled;
    private boolean myLocationButtonEnabled;
    private int logoBottomMargin;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }
}
