/*
 * Prepares the Robolectric device and the replacement backend that the tests run against, and
 * gives them a way to wait for work done on other threads. start launches BackendServer on a free
 * port with the water-source data and points the app's Cost host at it. It then grants the
 * permissions, sets the device id and places a GPS fix at LAT and LNG. Because server is static,
 * every test must call stop in its @After. Tests then launch MainActivity through launchMain or
 * build it themselves, and wait with waitUntil, which keeps running the main looper until the
 * backend's answers are delivered.
 */
package com.quasalor.firecontrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import android.widget.ListView;

import com.quasalor.firecontrol.https.Cost;
import com.quasalor.firecontrol.utils.update.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, for the start and the tests: the replacement backend on 127.0.0.1, the
 * device's fix, city and id, the permissions, and waiting on the main looper.
 */
public final class AppHost {
    /** A fix in Changchun with five water sources of the backend's data within 0.5 km. */
    public static final double LAT = 43.8500;
    public static final double LNG = 125.3200;
    /**
     * Reported as the device id through the telephony shadow.
     */
    public static final String DEVICE_ID = "860000000000001";
    /**
     * Shared between start, stop and get; each test replaces it when it calls start.
     */
    public static BackendServer server;

    public static void start(Path settings) throws Exception {
        // Port 0 lets the system choose a free port, and server.url() gives the address back; a
        // null settings path selects the default version properties.
        server = BackendServer.start(0, Path.of("stubs/backend/water_sources.csv"),
                settings != null ? settings : Path.of("stubs/backend/version.properties"));
        // Set after the server is up, since the port is only known then.
        Cost.setHOST(server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so launches skip the permission request unless a test denies one
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        setFix(LAT, LNG);
    }

    public static void stop() {
        server.stop();
    }

    /** Asks the backend directly, as the test's own client. */
    public static String get(String path) throws Exception {
        // Reads the whole answer as UTF-8 text.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Points the app at a server that gives every request this answer, one the backend never gives. */
    public static HttpServer serveAlways(String json) throws Exception {
        // Port 0 again picks any free port on the loopback address.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Every path gets the same body, with status 200 and its exact byte length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // Replaces the backend's address in Cost; the caller stops the returned server, while
        // stop() still stops the backend.
        Cost.setHOST("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return http;
    }

    public static void setFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Sets the last known GPS location that launches and relocations read; calling it again
        // moves the device.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Launches MainActivity with the privacy policy accepted before, and waits for its first list. */
    public static MainActivity launchMain() {
        // Marks the privacy policy as accepted, so the launch skips the consent dialog and loads
        // at once.
        new SPUtils(RuntimeEnvironment.getApplication(), "tuowei").putString("isShow", "1");
        // setup runs create, start and resume before returning.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        waitUntil(() -> list.getAdapter() != null);
        return activity;
    }

    public static void idle() {
        // Runs every task queued on the main looper now, without waiting for tasks that other
        // threads have yet to post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the backend answers on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall time. The loop idles first, so answers already posted are delivered
        // before the condition is read.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here.
                fail("timed out waiting on the main looper");
            }
            try {
                // The short sleep gives the backend threads time to post their answers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The device's geocoder: every point lies in 长春市. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Tells callers of Geocoder.isPresent that a geocoder exists.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the point and maxResults and always returns one address with only the
            // locality set.
            Address address = new Address(Locale.CHINA);
            address.setLocality("长春市");
            return Collections.singletonList(address);
        }
    }
}
