/*
 * Serializable push payload holding an order id and a call channel id, parsed from JSON with Gson.
 */
package com.galmenix.android.sdk.module.video.avchat.sound;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String orderId;
    public long channelId;

    /**
     * Returns null, after logging, for empty input or any parse exception, so callers must
     * null-check.
     */
    public static PushMessage create(String json) {
        if (TextUtils.isEmpty(json)) {
            Logger.a("message is empty");
            return null;
        }
        try {
            return new Gson().fromJson(json, PushMessage.class);
        } catch (Exception e) {
            Log.e("json error", e.toString());
            Logger.a(e.toString());
            return null;
        }
    }
}
