// Stand-in for the shrunk orhanobut logger that the SDK was built against (not served in this
// shape): it writes through android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    static final String TAG = "HHSDK";

    private Logger() {
    }

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void a(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
