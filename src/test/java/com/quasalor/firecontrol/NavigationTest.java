/*
 * Drives the navigation paths from the main list under Robolectric. A row's go button either
 * starts EmulatorActivity directly or, when map apps are installed, shows a NavigationDialog whose
 * rows each fire an app URI or start in-app navigation. Each test starts the app host before it
 * runs and stops it afterwards. Packages are installed through the shadow package manager before
 * MainActivity is used, because the dialog picks which rows to show when it is built. The last
 * test builds EmulatorActivity itself and checks the AMapNavi singleton's state after planning,
 * after destroy and after a failed plan.
 */
package com.quasalor.firecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.quasalor.firecontrol.activity.EmulatorActivity;
import com.quasalor.firecontrol.utils.NavigationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Each test that launches MainActivity sets this, and the helpers below read it, so they only
     * work after that launch.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A null path starts the host without a settings file, unlike UpdateCheckTest, which
        // passes one it has written.
        AppHost.start(null);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Presses the go button of the first row, 人民大街水鹤 at 43.852, 125.321. */
    private void goToFirstRow() {
        ListView list = main.findViewById(R.id.lv_list);
        // Builds row 0's view afresh from the adapter instead of finding it on screen, then clicks
        // its go button, which runs that row's handler.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_go).performClick();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the shadow package manager makes later package lookups see
        // it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Takes the view id of a dialog row, not a list position. It presses go again so each call
     * gets a newly built dialog, then checks that the row click closed it.
     */
    private NavigationDialog choose(int row) {
        goToFirstRow();
        NavigationDialog dialog = (NavigationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /**
     * Both arrays hold longitude first, then latitude. The start is the rounded current position
     * 125.32, 43.85, and the destination is the row's exact point.
     */
    private void assertInAppNavigation(Intent intent) {
        assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("useInnerVoice", false));
        assertArrayEquals(new String[]{"125.32", "43.85"}, intent.getStringArrayExtra("start"));
        assertArrayEquals(new String[]{"125.321", "43.852"}, intent.getStringArrayExtra("togo"));
    }

    @Test
    public void withoutAMapAppTheRowAndTheInfoWindowOpenInAppNavigation() {
        // No map package is installed here, so pressing go must skip the dialog and start in-app
        // navigation at once.
        main = AppHost.launchMain();
        goToFirstRow();
        assertInAppNavigation(shadowOf(main).getNextStartedActivity());

        MapView mapView = main.findViewById(R.id.map_view);
        // The map view tags each on-screen marker's view with the marker itself. Clicking the
        // first one opens its info window, and clicking ll_info there must start the same
        // navigation.
        mapView.findViewWithTag(mapView.getMap().getMapScreenMarkers().get(0)).performClick();
        main.findViewById(R.id.ll_info).performClick();
        assertInAppNavigation(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void installedMapAppsAreOfferedAndEachFiresItsUri() {
        install("com.autonavi.minimap");
        install("com.tencent.map");
        main = AppHost.launchMain();
        goToFirstRow();
        NavigationDialog dialog = (NavigationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only installed apps get rows: Gaode and Tencent show and Baidu stays gone, while the
        // built-in row ll_neizhi shows regardless.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_gao_de).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_bai_du).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_tencent).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_neizhi).getVisibility());
        // Closed so that the first choose call sees a fresh dialog as the latest one.
        dialog.dismiss();

        choose(R.id.ll_gao_de);
        Intent gaode = shadowOf(main).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // The Gaode URI carries the row's point unchanged: dlat 43.852 and dlon 125.321.
        assertTrue(gaode.getDataString().startsWith("amapuri://route/plan/?sid=BGVIS1&sname=&did=BGVIS2&dlat=43.852&dlon=125.321&dname="));

        choose(R.id.ll_tencent);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString()
                .startsWith("qqmap://map/routeplan?type=drive&tocoord=43.852,125.321&to="));

        // Installed only now, so the dialog that choose builds next offers the Baidu row.
        install("com.baidu.BaiduMap");
        choose(R.id.ll_bai_du);
        // Baidu's URI uses converted coordinates, so the expected text is computed with the same
        // conversion rather than written out.
        LatLng bd = NavigationDialog.GCJ2BD(new LatLng(43.852, 125.321));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString()
                .startsWith("baidumap://map/direction?destination=latlng:" + bd.latitude + "," + bd.longitude + "|name:"));

        choose(R.id.ll_neizhi);
        assertInAppNavigation(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Sends the extras MainActivity would send, runs the activity up to resumed, and lets pending
     * work run so that route planning has finished.
     */
    private ActivityController<EmulatorActivity> navigate(String[] start) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmulatorActivity.class)
                .putExtra("useInnerVoice", true).putExtra("start", start)
                .putExtra("togo", new String[]{"125.321", "43.852"});
        ActivityController<EmulatorActivity> controller = Robolectric.buildActivity(EmulatorActivity.class, intent).setup();
        AppHost.idle();
        return controller;
    }

    @Test
    public void emulatorPlansTheRouteStartsEmulatedNavigationAndFailsOnABadPoint() {
        AMapNavi navi = AMapNavi.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<EmulatorActivity> controller = navigate(new String[]{"125.32", "43.85"});
        assertEquals(NaviType.EMULATOR, navi.getNaviType());
        assertTrue(navi.getIsUseInnerVoice());
        // 236 ± 2 m is the straight-line distance between the two points. 0.002° of latitude is
        // about 222 m, and 0.001° of longitude at 43.85° is about 80 m, so sqrt(222² + 80²) ≈ 236.
        assertEquals(236, navi.getNaviPath().getAllLength(), 2);
        controller.destroy();
        // Destroying the activity puts the navi type back to 0, and the failed plan below must
        // leave it there too.
        assertEquals(0, navi.getNaviType());

        // No fix yet: MainActivity sends "null" for the start.
        navigate(new String[]{"null", "null"});
        // "null" strings cannot be planned, so the activity reports the failure with a toast
        // instead of starting navigation.
        assertEquals("路线规划失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, navi.getNaviType());
    }
}
