/*
 * Checks screens and helpers that need no backend. The privacy page loads its bundled asset, and
 * the video screen plays a fixed URL whose metadata a helper reads. The JSON serializer
 * round-trips a location response, and the Gaode-to-Baidu coordinate conversions undo each other.
 * Each test builds what it needs itself, so the tests share no state.
 */
package com.quasalor.firecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.webkit.WebView;
import android.widget.VideoView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.quasalor.firecontrol.activity.VideoActivity;
import com.quasalor.firecontrol.activity.YinSiHtmlActivity;
import com.quasalor.firecontrol.bean.LocationBean;
import com.quasalor.firecontrol.utils.JsonSerializer;
import com.quasalor.firecontrol.utils.NavigationDialog;
import com.quasalor.firecontrol.utils.VideoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesAndHelpersTest {

    @Test
    public void privacyPageLoadsThePolicyTheAppShips() throws Exception {
        YinSiHtmlActivity activity = Robolectric.buildActivity(YinSiHtmlActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // The WebView must be pointed at the bundled asset, not at a remote page.
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("privacy.html")) {
            // Reading the asset itself shows that the shipped file holds the policy text, not just
            // that some URL was loaded.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("位置信息"));
        }
    }

    @Test
    public void videoScreenPlaysItsUrlAndItsMetadataIsRead() {
        String url = "https://vod.video.example/media/v.f115162.mp4";
        // Robolectric cannot decode media, so the metadata for this URL is registered up front:
        // width 1280, height 720 and duration 15000 ms.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoView videoView = activity.findViewById(R.id.video_view);
        // The activity is started with no extras, so the URL it plays is fixed in the activity.
        assertEquals(url, shadowOf(videoView).getVideoURIString());
        // The helper returns the registered strings unchanged, in the order width, height,
        // duration.
        assertArrayEquals(new String[]{"1280", "720", "15000"}, VideoUtils.getVideoWidthAndHeightAndVideoTimes(url));
    }

    @Test
    public void jsonSerializerRoundTripsByClassAndByType() {
        JsonSerializer serializer = new JsonSerializer();
        String row = "{\"lat\":43.852,\"lng\":125.321,\"deviceType\":\"1\",\"name\":\"人民大街水鹤\",\"address\":\"人民大街100号\"}";
        String json = "{\"type\":1,\"message\":\"成功\",\"value\":[" + row + "]}";
        LocationBean bean = serializer.deserialize(json, LocationBean.class);
        assertEquals("人民大街水鹤", bean.getValue().get(0).getName());
        // Serializing must give back the exact input text, so field order, the int type, the
        // string deviceType and the number formats all have to survive the round trip.
        assertEquals(json, serializer.serialize(bean));

        List<LocationBean.location> rows = serializer.deserialize("[" + row + "]",
                new TypeToken<List<LocationBean.location>>() { }.getType());
        assertEquals(125.321, rows.get(0).getLng(), 0);
    }

    @Test
    public void gaodeAndBaiduConversionsUndoEachOther() {
        // Converting the origin exposes the fixed offsets the conversion adds: 0.006 to latitude
        // and 0.0065 to longitude.
        LatLng origin = NavigationDialog.GCJ2BD(new LatLng(0, 0));
        assertEquals(0.006, origin.latitude, 1e-12);
        assertEquals(0.0065, origin.longitude, 1e-12);
        LatLng gcj = new LatLng(43.852, 125.321);
        LatLng back = NavigationDialog.BD2GCJ(NavigationDialog.GCJ2BD(gcj));
        // The round trip only has to land within 1e-5 degrees, about a metre, not on the exact
        // input.
        assertEquals(gcj.latitude, back.latitude, 1e-5);
        assertEquals(gcj.longitude, back.longitude, 1e-5);
    }
}
