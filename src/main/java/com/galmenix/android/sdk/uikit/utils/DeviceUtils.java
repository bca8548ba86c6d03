package com.galmenix.android.sdk.uikit.utils;

import android.content.Context;

/**
 * What kind of device the SDK runs on.
 */
public class DeviceUtils {

    /** A tablet: the screen's shorter side is at least 600dp. */
    public static boolean isPad(Context context) {
        // Uses the shorter side, so rotating the device does not change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
