package com.galmenix.android.sdk.base.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's string store over one SharedPreferences file; init once with any context before use.
 */
public final class PrefsUtils {

    private static SharedPreferences prefs;

    private PrefsUtils() {
    }

    public static void init(Context context) {
        // The application context is used, so the static field never holds an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("hh_sdk_prefs", Context.MODE_PRIVATE);
    }

    /**
     * prefs is null until init runs, so every method here needs init first.
     */
    public static void put(String key, String value) {
        // apply writes to disk in the background; a get right after already sees the value.
        prefs.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        // Null for a key never stored or since removed.
        return prefs.getString(key, null);
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
