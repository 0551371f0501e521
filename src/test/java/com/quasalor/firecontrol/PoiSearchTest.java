/*
 * Drives PoiSeacherActivity, the place search screen. Typing searches the city given in the
 * intent, an empty field shows the search history instead, and picking a place finishes with
 * result code 201 and the place's name and coordinates as strings. The history is loaded from the
 * backend that the app host runs, so open waits for its adapter before any check. The last test
 * covers the whole loop from MainActivity: it starts the search for a result, feeds the picked
 * place back, then finds the place recorded on the backend and offered as history by a new search
 * screen.
 */
package com.quasalor.firecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.quasalor.firecontrol.activity.PoiSeacherActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.CityGeocoder.class)
public class PoiSearchTest {
    /**
     * The first two tests open the search with this city extra, while the last test uses the
     * intent MainActivity builds.
     */
    private final Intent inChangchun = new Intent(RuntimeEnvironment.getApplication(), PoiSeacherActivity.class)
            .putExtra("city", "长春市");

    @Before
    public void setUp() throws Exception {
        AppHost.start(null);
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private static PoiSeacherActivity open(Intent intent) {
        PoiSeacherActivity activity = Robolectric.buildActivity(PoiSeacherActivity.class, intent).setup().get();
        // The history list gets its adapter only after the backend has answered, so checking
        // earlier would see no rows.
        AppHost.waitUntil(() -> history(activity).getAdapter() != null);
        return activity;
    }

    private static ListView places(Activity activity) {
        return activity.findViewById(R.id.lv_list);
    }

    private static ListView history(Activity activity) {
        return activity.findViewById(R.id.lv_list1);
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(text);
        // Setting the text fires the activity's text watcher, and idling runs whatever search work
        // it posted before the caller looks at the lists.
        AppHost.idle();
    }

    /** The titles that the list's rows show. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew from the adapter, so this reads the titles the adapter would
            // display even for rows that are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static void pick(ListView list, int position) {
        // Passes the position as the row id too, and the click listener receives both.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void typingSearchesTheCityClearingShowsHistoryAndAPickReturnsThePlace() {
        PoiSeacherActivity activity = open(inChangchun);
        // Before any typing, the history is shown and the place list is hidden.
        assertEquals(View.VISIBLE, history(activity).getVisibility());
        assertEquals(View.GONE, places(activity).getVisibility());

        type(activity, "公园");
        // Both matches are listed in this order, and the results replace the history.
        assertEquals(List.of("胜利公园", "南湖公园"), rows(places(activity)));
        assertEquals(View.GONE, history(activity).getVisibility());

        type(activity, "不存在的地方");
        // A search with no match shows a toast and leaves the place list empty.
        assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows(places(activity)));

        // Clearing the field switches back to the history.
        type(activity, "");
        assertEquals(View.VISIBLE, history(activity).getVisibility());
        assertEquals(View.GONE, places(activity).getVisibility());

        type(activity, "公园");
        // Row 1 is 南湖公园. Picking it finishes the activity with code 201 and the coordinates as
        // decimal strings.
        pick(places(activity), 1);
        assertTrue(activity.isFinishing());
        assertEquals(201, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("南湖公园", result.getStringExtra("city"));
        assertEquals("43.8375", result.getStringExtra("latitude"));
        assertEquals("125.3065", result.getStringExtra("longitude"));
    }

    @Test
    public void historyRowWithoutCoordinateIsIgnoredAndBackCloses() throws Exception {
        // The backend answers every request with one history row whose coordinate is empty.
        HttpServer server = AppHost.serveAlways("{\"type\":1,\"message\":\"成功\",\"value\":[{\"key\":\"无坐标\",\"coordinate\":\"\"}]}");
        PoiSeacherActivity activity = open(inChangchun);
        assertEquals(List.of("无坐标"), rows(history(activity)));
        pick(history(activity), 0);
        // A history row with no coordinate has nothing to return, so the click leaves the screen
        // open.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_Back).performClick();
        assertTrue(activity.isFinishing());
        // Leaving by the back button sets no result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Stops the server this test started, so it does not outlive the test.
        server.stop(0);
    }

    @Test
    public void pickedPlaceIsSearchedAroundPinnedAndRecordedInTheHistory() throws Exception {
        MainActivity main = AppHost.launchMain();
        ListView list = main.findViewById(R.id.lv_list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.findViewById(R.id.iv_jia).performClick();
        // After the iv_jia click the radius label reads 1.0 Km. Waiting for it ensures that step
        // has finished before the search starts.
        AppHost.waitUntil(() -> "1.0 Km".equals(((TextView) main.findViewById(R.id.tv_km)).getText().toString()));

        main.findViewById(R.id.et_name).performClick();
        // Clicking the name field starts the search for a result and passes the current city.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("长春市", request.intent.getStringExtra("city"));
        PoiSeacherActivity search = open(request.intent);
        type(search, "南湖公园");
        pick(places(search), 0);
        // The current adapter is kept so that the wait below can tell when the result has made the
        // list be replaced.
        ListAdapter before = list.getAdapter();
        // Delivers the search's result to MainActivity, as if the search had returned code 201.
        shadowOf(main).receiveResult(request.intent, 201, shadowOf(search).getResultIntent());
        AppHost.waitUntil(() -> list.getAdapter() != before);

        assertEquals("南湖公园", ((TextView) main.findViewById(R.id.et_name)).getText().toString());
        // Picking a place sets the radius to 0.5 Km, and the list then holds two points around it.
        assertEquals("0.5 Km", ((TextView) main.findViewById(R.id.tv_km)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        AMap map = ((MapView) main.findViewById(R.id.map_view)).getMap();
        // The camera moves to the picked place, and the first on-screen marker is a pin at that
        // place with no snippet.
        assertEquals(43.8375, map.getCameraPosition().target.latitude, 1e-9);
        Marker pin = map.getMapScreenMarkers().get(0);
        assertNull(pin.getSnippet());
        assertEquals(125.3065, pin.getPosition().longitude, 1e-9);

        // The place is recorded on the backend in the background, so this polls the history under
        // the device id until it appears. A failed request fails the test.
        AppHost.waitUntil(() -> {
            try {
                return AppHost.get("api/CheckIn/GetSearchList?openid=" + AppHost.DEVICE_ID).contains("南湖公园");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        PoiSeacherActivity again = open(request.intent);
        // A new search screen lists the place as history, and picking it returns the same
        // coordinates, so the stored coordinate reads back unchanged.
        assertEquals(List.of("南湖公园"), rows(history(again)));
        pick(history(again), 0);
        assertEquals(201, shadowOf(again).getResultCode());
        assertEquals("43.8375", shadowOf(again).getResultIntent().getStringExtra("latitude"));
        assertEquals("125.3065", shadowOf(again).getResultIntent().getStringExtra("longitude"));
    }
}
