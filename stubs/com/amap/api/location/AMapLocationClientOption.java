// Stand-in for the AMap location SDK's AMapLocationClientOption: keeps the once flag.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean once;

    /**
     * Ignored here; the AMap SDK picks its positioning sources by this mode.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
        this.once = once;
    }

    boolean isOnceLocation() {
        return once;
    }
}
