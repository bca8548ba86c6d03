package com.galmenix.android.sdk.module.video.data;

import android.content.Context;

import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

/**
 * A call's event log, kept per order. It is written through the SDK's logger; the code names no
 * server endpoint for it.
 */
public class Log {

    public static void log(Context context, String orderId, String action) {
        send(context, orderId, ParamsBuilder.create("action", action));
    }

    public static void logEvent(Context context, String orderId, String event) {
        // Same as the four-argument form with a null value.
        logEvent(context, orderId, event, null);
    }

    public static void logEvent(Context context, String orderId, String event, String value) {
        send(context, orderId, ParamsBuilder.create("event", event, "value", value));
    }

    public static void sendError(Context context, String orderId, String error, String chatId) {
        send(context, orderId, ParamsBuilder.create("error", error, "chatId", chatId));
    }

    public static void send(Context context, String orderId, HashMap<String, Object> map) {
        // Every entry ends here as one logger line with the order id and the map.
        Logger.a("order " + orderId + " log " + map);
    }

    /** The code a call's end status is reported to the host under. */
    public static class LogStatus {
        /**
         * The constant is compared against status, so a null status gives -1.
         */
        public static int getErrorCode(String status) {
            // a missing camera or microphone permission is -4 wherever it is reported; any other end is -1
            return "auth_exception".equals(status) ? -4 : -1;
        }
    }
}
