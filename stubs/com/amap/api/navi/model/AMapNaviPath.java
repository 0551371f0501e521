// Stand-in for the AMap navigation SDK's AMapNaviPath: a planned route, here the straight line
// between its two ends, as long as their great-circle distance.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final int allLength;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        allLength = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** The route's length in metres. */
    public int getAllLength() {
        return allLength;
    }
}
