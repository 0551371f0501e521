/*
 * Wraps one private SharedPreferences file for string reads and writes; the app keeps its privacy
 * consent flag, isShow, in the file "tuowei".
 */
package com.quasalor.firecontrol.utils.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the SharedPreferences file of the given name.
 */
public class SPUtils {
    private final SharedPreferences mPreferences;

    public SPUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }
}
