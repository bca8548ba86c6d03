/*
 * Looks through the running processes for the one named like the app's package and reports whether
 * its importance is foreground; an empty list or no match counts as background.
 */
package com.galmenix.android.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether this app's process is in the foreground.
 */
public class AppForegroundUtils {

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly like the package matches, so a process with a ":"
            // suffix is never checked.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isBackground(Context context) {
        return !isForeground(context);
    }
}
