/*
 * Runs the app as a person would see it, for the start command. It brings up the backend, launches
 * MainActivity, accepts the privacy dialog and waits for the first list. It then prints the
 * radius, type and count shown, each listed source, and each map marker with its type and
 * position.
 */
package com.quasalor.firecontrol;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.quasalor.firecontrol.bean.LocationBean;
import com.quasalor.firecontrol.utils.dialog.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (README: mvn -B test -Dtest=AppStart): launches the app on Robolectric's device
 * against the replacement backend, consents as a person would and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.CityGeocoder.class)
public class AppStart {

    @After
    public void tearDown() {
        // Stops the backend even when the run fails.
        AppHost.stop();
    }

    @Test
    public void start() throws Exception {
        // null selects the default version settings.
        AppHost.start(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog's right button is the consent; the static CommonDialog.mDialog holds the
        // dialog this launch showed.
        CommonDialog.mDialog.findViewById(R.id.btn_dialog_right).performClick();
        ListView list = activity.findViewById(R.id.lv_list);
        // Nothing loads before consent, so this waits for the list that the consent starts.
        AppHost.waitUntil(() -> list.getAdapter() != null);

        System.out.println("范围: " + text(activity, R.id.tv_km) + "   类型: " + text(activity, R.id.tv_type)
                + "   水源: " + text(activity, R.id.tv_2));
        // Rows are read back through the adapter's getItem, in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LocationBean.location row = (LocationBean.location) list.getAdapter().getItem(i);
            System.out.println("  " + (i + 1) + ". " + row.getName() + "  " + row.getAddress());
        }
        MapView mapView = activity.findViewById(R.id.map_view);
        for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
            System.out.println("  marker " + marker.getTitle() + " (type " + marker.getSnippet() + ") at "
                    + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        }
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
