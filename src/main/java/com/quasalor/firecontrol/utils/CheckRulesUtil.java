/*
 * Checks whether the GPS provider is on and, when it is off, lets the caller send the person to
 * the system location settings to switch it on; the main screen does this at launch.
 */
package com.quasalor.firecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class CheckRulesUtil {

    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean isGpsOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system's location source settings, where GPS is switched on.
     */
    public static void openGPSSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
