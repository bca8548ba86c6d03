/*
 * Holds a message's command and order id, parsed from JSON with Gson.
 */
package com.galmenix.android.sdk.module.message;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class Body implements Serializable{
    public String command;
    public String orderId;

    public static Body get(String string) {
        try {
            return new Gson().fromJson(string, Body.class);
        } catch (Exception e) {
            // Any parse failure is logged and yields a Body with null fields instead of an
            // exception.
            Logger.a("HH:Parser body json error:" + e.getLocalizedMessage());
            return new Body();
        }
    }
}
