// Stand-in for the shrunk orhanobut logger's second printer (class `c`): it writes through
// android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class c {

    private c() {
    }

    public static void a(String message) {
        Log.i(Logger.TAG, message);
    }

    public static void a(String message, Object... args) {
        Log.i(Logger.TAG, Logger.format(message, args));
    }
}
