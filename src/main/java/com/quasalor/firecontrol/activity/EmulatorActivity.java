/*
 * Plans a drive route between the two coordinate pairs in the intent. When the navigation engine
 * reports success, it starts emulated navigation along that route; on failure it only shows a
 * toast. The engine comes from AMapNavi.getInstance and reports back through this activity as its
 * listener, so the listener is added before planning and removed on destroy. Each lifecycle call
 * of the activity is forwarded to the navigation view.
 */
package com.quasalor.firecontrol.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.quasalor.firecontrol.R;
import com.quasalor.firecontrol.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app navigation: plans a drive route from "start" to "togo" (each [longitude, latitude] as
 * strings) and runs emulated navigation along it once the route is ready.
 */
public class EmulatorActivity extends AppCompatActivity implements AMapNaviListener {
    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emulator);
        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registered before calculateDriveRoute, so the success or failure callback for this plan
        // reaches this activity.
        mAMapNavi.addAMapNaviListener(this);
        // Defaults to false when the caller leaves the extra out.
        mAMapNavi.setUseInnerVoice(getIntent().getBooleanExtra("useInnerVoice", false));
        mAMapNavi.calculateDriveRoute(toPoints(getIntent().getStringArrayExtra("start")),
                toPoints(getIntent().getStringArrayExtra("togo")));
    }

    /**
     * [longitude, latitude] as one point; an unreadable pair ("null" before the first fix) gives
     * no point, so that the planning fails.
     */
    private List<NaviLatLng> toPoints(String[] lngLat) {
        List<NaviLatLng> points = new ArrayList<>();
        try {
            // Index 1 is the latitude and index 0 the longitude: {"125.32", "43.85"} gives
            // NaviLatLng(43.85, 125.32).
            points.add(new NaviLatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
        } catch (NumberFormatException e) {
            // No point: the planning reports the failure.
        }
        return points;
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Drives along the route just planned in simulation, not from live fixes.
        mAMapNavi.startNavi(NaviType.EMULATOR);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        ToastUtils.show("路线规划失败，请稍后重试");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // Stopping navigation and removing the listener end this activity's use of the shared
        // engine, so it no longer calls back into a destroyed activity.
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
    }
}
