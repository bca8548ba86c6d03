/*
 * Stores, in private preferences, when the current user last changed doctor, and reports whether
 * that change was within the last 24 hours. The key includes the user id, so each user has a
 * separate stamp. recordChangeDoctor writes the stamp and hasRecentChangeDoctor reads it. Both do
 * nothing on a null context.
 */
package com.galmenix.android.sdk.module.video.viewModel;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmenix.android.sdk.base.user.UserSession;

public class ChangeDoctorRecord {
    public static void recordChangeDoctor(Context context) {
        if (context == null) return;

        SharedPreferences sp = context.getSharedPreferences("com.hh.change.doctor", Context.MODE_PRIVATE);

        if (sp == null)  return;

        sp.edit().putLong(changeTimeKey(context), System.currentTimeMillis()).apply();
    }

    private static String changeTimeKey(Context context) {
        return "com.hh.change.time" + UserSession.getUserId(context);
    }

    public static boolean hasRecentChangeDoctor(Context c) {
        if (c == null) return false;

        SharedPreferences sp = c.getSharedPreferences("com.hh.change.doctor", Context.MODE_PRIVATE);

        if (sp == null)  return false;

        long lastChangeTime = sp.getLong(changeTimeKey(c), 0);
        if (lastChangeTime >0) {
            long nowTime = System.currentTimeMillis();
            // 24*3600*1000 is 86,400,000 ms, which fits in an int. A missing stamp reads as 0 and
            // already returned false above.
            return nowTime - lastChangeTime < 24 *3600*1000;
        }
        return false;
    }
}
