/*
 * Reads screen size and density and converts dp to whole pixels.
 */
package com.galmenix.android.sdk.uikit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    private static Boolean cachedFlag;
    /**
     * Taken from the system resources once, at class load, independent of any context.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static DisplayMetrics getDisplayMetrics(Context c) {
        // Uses the application context's window manager, so the metrics of the default display are
        // returned.
        WindowManager wm = (WindowManager) c.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static float getDensity(Context c) {
        return c.getResources()
                .getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context c) {
        return getDisplayMetrics(c).widthPixels;
    }

    public static int getScreenHeight(Context c) {
        return getDisplayMetrics(c).heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to nearest: density 1.5 times 15 dp gives 22.5, plus
        // 0.5 is 23.
        return (int) (getDensity(context) * dp + 0.5);
    }
}
