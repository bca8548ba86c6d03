package com.galmenix.android.sdk.utils;

import java.util.Locale;

/**
 * Times as the call screen shows them.
 */
public final class HHDateUtils {

    private HHDateUtils() {
    }

    /** A duration in milliseconds as minutes and seconds, e.g. 75000 gives "01:15". */
    public static String formatTimeFromLong(long millis) {
        // Integer division drops partial seconds; minutes have no cap, e.g. 3,600,000 gives
        // "60:00".
        long seconds = millis / 1000;
        // Locale.US keeps Western digits whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
