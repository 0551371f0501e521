/*
 * Wraps an AMap location client set up for a single high-accuracy fix. init builds an inner
 * AMapLocationClient on the application Context. getCurrentLocation installs a listener, starts
 * locating and stops once the first non-null location has been passed to the caller. destroy
 * releases the inner client.
 */
package com.quasalor.firecontrol.client;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quasalor.firecontrol.application.MyApplication;

public class LocationClientOnce  extends AMapLocationClient {
    private AMapLocationClient mLocationClient;

    public AMapLocationClientOption mLocationOption = null;

    public AMapLocation sLocation = null;

    public LocationClientOnce(Context context) {
        super(context);
        init();
    }

    public void init(){
        // Uses MyApplication's application Context, so MyApplication.onCreate must have run; the
        // constructor's context goes only to the superclass.
        mLocationClient = new AMapLocationClient(MyApplication.getContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        // Once-location mode has the SDK deliver a single fix per start.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void getCurrentLocation(final AMapLocationListener listener){
        // mLocationClient is set by init, which the constructor calls; each call replaces the
        // listener installed by the one before.
        if(null!=mLocationClient){
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if(null!=location ){
                        listener.onLocationChanged(location);
                        // Stops as soon as the first non-null location has been passed on; null
                        // callbacks are ignored and locating goes on.
                        mLocationClient.stopLocation();
                    }
                }
            }
            );
            mLocationClient.startLocation();
        }
    }


    /**
     * The inner client must not be used again after this.
     */
    public void destroy(){
        mLocationClient.onDestroy();
    }

}
