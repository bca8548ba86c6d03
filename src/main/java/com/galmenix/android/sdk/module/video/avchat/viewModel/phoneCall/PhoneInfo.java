/*
 * Holds the JSON payload of phone-call notifications, which create parses back and returns as null
 * for null or empty data or on a parse exception. Gson builds the object through the no-arg
 * constructor, so command keeps its phone default unless the JSON sets another value or null.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel.phoneCall;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class PhoneInfo implements Serializable {
    private static final String COMMAND_STR = "phone";
    public String orderId;
    public String phone;
    public boolean isAccept = false;
    String command = COMMAND_STR;

    public boolean isPhoneAlert() {
        return TextUtils.equals(command, COMMAND_STR);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a payload without an order id matches
     * sameOrder(null).
     */
    public boolean sameOrder(String orderId) {
        return TextUtils.equals(this.orderId, orderId);
    }

    public static PhoneInfo create(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                return new Gson().fromJson(data, PhoneInfo.class);
            }
        } catch (Exception e) {
            Logger.a(e.toString());
        }
        return null;
    }
}
