// Stand-in for the AMap navigation SDK's AMapNaviListener: the route planning's answer.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);
}
