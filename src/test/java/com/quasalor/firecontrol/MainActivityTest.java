/*
 * Drives MainActivity on Robolectric against the replacement backend, which AppHost starts before
 * every test and stops after it. The tests check what a person would see: the privacy dialog, the
 * permission and GPS prompts, the list and its count, and the map's markers and camera. Most tests
 * begin with AppHost.launchMain, which marks the policy as accepted, while those about the first
 * launch build the activity themselves. The backend answers on other threads, so every check that
 * follows a load waits with AppHost.waitUntil, and a reload is recognised by the list getting a
 * new adapter object.
 */
package com.quasalor.firecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.quasalor.firecontrol.activity.YinSiHtmlActivity;
import com.quasalor.firecontrol.bean.LocationBean;
import com.quasalor.firecontrol.utils.ProgressDialogUtil;
import com.quasalor.firecontrol.utils.dialog.CommonDialog;
import com.quasalor.firecontrol.utils.update.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by each test and read by the helpers below.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start(null);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Clicks and waits for the list of the reload it starts. */
    private void clickAndReload(int id) {
        // Captured before the click, so the wait below can tell the reload's adapter from the old
        // one.
        ListAdapter before = list().getAdapter();
        // Two seconds is past the one-second fast-click window, so the click counts as a single
        // one and reloads.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // Each reload sets a new adapter object; without one this wait fails after ten seconds.
        AppHost.waitUntil(() -> list().getAdapter() != before);
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_list);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((LocationBean.location) list().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private AMap map() {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    /**
     * Finds a marker by its title among those on screen and throws when none matches.
     */
    private Marker marker(String title) {
        for (Marker marker : map().getMapScreenMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * The ImageView that the map view holds tagged with the marker; comparing the returned bitmaps
     * by identity shows whether an icon was swapped.
     */
    private Object icon(Marker marker) {
        ImageView view = activity.findViewById(R.id.map_view).findViewWithTag(marker);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The resource id the drawable was created from, as recorded by the drawable's shadow.
     */
    private int imageRes(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void privacyDialogShowsOnFirstLaunchOnlyAndConsentStartsTheMap() {
        // No consent is stored yet, so the launch shows the privacy dialog.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(CommonDialog.mDialog.isShowing());
        AppHost.idle();
        // Before consent nothing loads, even after the looper has run.
        assertNull(list().getAdapter());

        // The right button stores "1" under isShow in "tuowei" and starts the first load.
        CommonDialog.mDialog.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals("1", new SPUtils(activity, "tuowei").getString("isShow"));
        AppHost.waitUntil(() -> list().getAdapter() != null);

        CommonDialog first = CommonDialog.mDialog;
        // A second launch after consent creates no new dialog: the static field still holds the
        // first one, which is now closed.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(first, CommonDialog.mDialog);
        assertFalse(first.isShowing());
    }

    @Test
    public void refusingPrivacyFinishesAndTheLinksOpenThePolicy() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link in the dialog and the one on the screen both open the policy;
        // getNextStartedActivity takes each intent off the queue, so the second check sees the
        // second link's intent.
        CommonDialog.mDialog.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(YinSiHtmlActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_ystl).performClick();
        assertEquals(YinSiHtmlActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The left button refuses, and the activity finishes.
        CommonDialog.mDialog.findViewById(R.id.btn_dialog_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsOffOpensTheLocationSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the launch starts the system location settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPermissionIsNamedInADialogThatOffersSettings() {
        // Only the phone state permission is denied, and the consent is stored, so the launch goes
        // straight to the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        new SPUtils(RuntimeEnvironment.getApplication(), "tuowei").putString("isShow", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // A DENIED result brings up a dialog naming the denied permission's hint.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请允许程序访问电话状态", shadowOf(dialog).getMessage().toString());
        // Cleared, so the next intent read is the one the dialog's positive button starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.quasalor.firecontrol", settings.getDataString());
        // Nothing loads while a permission is denied.
        assertNull(list().getAdapter());
        // Tapping the name field starts an activity for a result; answering it with code 201 and
        // city, latitude and longitude extras puts the city into the field, even before permission
        // is granted.
        activity.findViewById(R.id.et_name).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 201,
                new Intent().putExtra("city", "南湖公园").putExtra("latitude", "43.8375").putExtra("longitude", "125.3065"));
        AppHost.idle();
        assertEquals("南湖公园", text(R.id.et_name));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, a GRANTED result starts the first load.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitUntil(() -> list().getAdapter() != null);
    }

    @Test
    public void nearbySourcesAreListedCountedAndMarkedNearestFirst() {
        activity = AppHost.launchMain();
        // At the 0.5 km launch radius the backend gives five sources, listed nearest first.
        assertEquals("5个", text(R.id.tv_2));
        assertEquals(List.of("人民大街水鹤", "南湖地上消火栓1号", "朝阳消防水池", "解放大路地下消火栓", "人民广场消防水池取水口"),
                rowNames());
        // Builds the first row directly to read its type name.
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("水鹤", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        Set<Object> icons = new HashSet<>();
        Set<String> types = new HashSet<>();
        // Each marker's snippet is a device type, and each type gets its own icon bitmap.
        for (Marker marker : map().getMapScreenMarkers()) {
            icons.add(icon(marker));
            types.add(marker.getSnippet());
        }
        assertEquals(Set.of("1", "2", "4", "5", "6"), types);
        assertEquals(5, icons.size());
        // The camera is centred on the device's fix at zoom 14.
        assertEquals(AppHost.LAT, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(14, map().getCameraPosition().zoom, 0);
    }

    @Test
    public void radiusStepsByHalfKilometreWithZoomBandsAndAFloor() {
        activity = AppHost.launchMain();
        assertEquals(R.mipmap.jian, imageRes(R.id.iv_jian));
        // The launch radius is 0.5 km, so the first plus press gives 1.0.
        double[] kms = {1.0, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0, 4.5, 5.0, 5.5, 6.0, 6.5, 7.0, 7.5, 8.0, 8.5, 9.0, 9.5, 10.0, 10.5};
        // Zoom by radius: 1.0 and 1.5 km give 14, 2.0 and 2.5 give 13, 3.0 to 5.0 give 12, 5.5 to
        // 10.0 give 11, and 10.5 gives 10.
        int[] zooms = {14, 14, 13, 13, 12, 12, 12, 12, 12, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 10};
        for (int i = 0; i < kms.length; i++) {
            clickAndReload(R.id.iv_jia);
            assertEquals(kms[i] + " Km", text(R.id.tv_km));
            assertEquals(zooms[i], map().getCameraPosition().zoom, 0);
        }
        // At 10.5 km the backend gives fourteen sources.
        assertEquals("14个", text(R.id.tv_2));
        // Above the floor the minus button shows jian1; at 0.5 km it shows jian.
        assertEquals(R.mipmap.jian1, imageRes(R.id.iv_jian));

        // A second press within a second is a fast click and changes nothing.
        activity.findViewById(R.id.iv_jia).performClick();
        assertEquals("10.5 Km", text(R.id.tv_km));

        // Twenty steps of 0.5 km bring 10.5 km back to the 0.5 km floor.
        for (int i = 0; i < 20; i++) {
            clickAndReload(R.id.iv_jian);
        }
        assertEquals("0.5 Km", text(R.id.tv_km));
        assertEquals("5个", text(R.id.tv_2));
        assertEquals(R.mipmap.jian, imageRes(R.id.iv_jian));
        // At the floor, a single minus click changes neither the radius nor the adapter, so no
        // reload starts.
        ListAdapter atFloor = list().getAdapter();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.iv_jian).performClick();
        AppHost.idle();
        assertEquals("0.5 Km", text(R.id.tv_km));
        assertSame(atFloor, list().getAdapter());
    }

    @Test
    public void typeChosenInThePickerNarrowsTheList() {
        activity = AppHost.launchMain();
        activity.findViewById(R.id.ll_type).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists seven entries; choosing the one at index 2 and confirming reloads the
        // list with that type.
        assertEquals(7, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(2);
        ListAdapter before = list().getAdapter();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> list().getAdapter() != before);
        assertEquals("地上消火栓", text(R.id.tv_type));
        assertEquals(List.of("南湖地上消火栓1号"), rowNames());
    }

    @Test
    public void searchButtonFiltersByTheNameShown() {
        activity = AppHost.launchMain();
        ((TextView) activity.findViewById(R.id.et_name)).setText("水池");
        // The text in et_name goes with the reload as a name filter, and only sources whose names
        // contain 水池 come back.
        clickAndReload(R.id.iv_search);
        assertEquals(List.of("朝阳消防水池", "人民广场消防水池取水口"), rowNames());
    }

    @Test
    public void markerTapSelectsItRestoresThePreviousAndRelocateResets() {
        activity = AppHost.launchMain();
        Marker first = marker("人民大街水鹤");
        Marker second = marker("朝阳消防水池");
        Object firstIcon = icon(first);
        Object secondIcon = icon(second);
        // Tapping a marker's view swaps in a selected icon and opens its info window.
        activity.findViewById(R.id.map_view).findViewWithTag(first).performClick();
        Object selected = icon(first);
        assertNotSame(firstIcon, selected);
        assertTrue(first.isInfoWindowShown());

        // Selecting another marker restores the first marker's original bitmap and gives the
        // second marker that same selected bitmap object, so one selected icon is shared.
        activity.findViewById(R.id.map_view).findViewWithTag(second).performClick();
        assertSame(firstIcon, icon(first));
        assertSame(selected, icon(second));
        assertTrue(second.isInfoWindowShown());
        // The info window shows the selected source's name and address.
        View window = activity.findViewById(R.id.ll_info);
        assertEquals("朝阳消防水池", ((TextView) window.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("长春市朝阳区西康路18号", ((TextView) window.findViewById(R.id.tv_address)).getText().toString());

        // Relocate: the selected marker gets its icon back, the window goes, the camera returns
        // to the device (which has moved) at the current zoom, and nothing is reloaded.
        ListAdapter before = list().getAdapter();
        // Moves the device before relocating; the wait compares exactly with 43.86, the same value
        // as the fix, so the camera must be centred on the fix itself.
        AppHost.setFix(43.8600, 125.3300);
        activity.findViewById(R.id.iv_btn_relocation).performClick();
        AppHost.waitUntil(() -> map().getCameraPosition().target.latitude == 43.86);
        assertSame(secondIcon, icon(second));
        assertFalse(second.isInfoWindowShown());
        assertNull(activity.findViewById(R.id.ll_info));
        assertEquals(14, map().getCameraPosition().zoom, 0);
        assertSame(before, list().getAdapter());
    }

    @Test
    public void listTogglesBetweenShortAndTallOnlyWithResults() {
        activity = AppHost.launchMain();
        View choose = activity.findViewById(R.id.iv_choose);
        // The first tap makes the list 800 high with the buttom icon, and the second returns it to
        // 400 with the top icon.
        choose.performClick();
        assertEquals(800, list().getLayoutParams().height);
        assertEquals(R.mipmap.buttom, imageRes(R.id.iv_choose));
        choose.performClick();
        assertEquals(400, list().getLayoutParams().height);
        assertEquals(R.mipmap.top, imageRes(R.id.iv_choose));

        // A fix with no sources within the radius, as the count of 0 shows; the toggle then keeps
        // the list at 400.
        AppHost.setFix(43.8430, 126.5380);
        clickAndReload(R.id.iv_search);
        assertEquals("0个", text(R.id.tv_2));
        choose.performClick();
        assertEquals(400, list().getLayoutParams().height);
    }

    @Test
    public void serverErrorIsToastedAndTheProgressDialogCloses() throws Exception {
        // Every request gets type 0 with a message and a null value, an answer the backend never
        // gives.
        HttpServer server = AppHost.serveAlways("{\"type\":0,\"message\":\"服务器维护中\",\"value\":null}");
        new SPUtils(RuntimeEnvironment.getApplication(), "tuowei").putString("isShow", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failure leaves the list without an adapter and shows the server's message as the
        // second toast.
        AppHost.waitUntil(() -> list().getAdapter() == null && "服务器维护中".equals(ShadowToast.getTextOfLatestToast())
                && ShadowToast.shownToastCount() == 2);
        // Waits until no shown dialog is still open; the next check proves one of them was the
        // progress dialog, so it was opened and then closed.
        AppHost.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialogUtil));
        assertEquals("0个", text(R.id.tv_2));
        // This server is separate from the backend, so the test stops it itself; tearDown stops
        // the backend.
        server.stop(0);
    }
}
