/*
 * Parses a pushed JSON notification with Gson into its command, orderId, doctor and msg fields.
 * Command 'call' marks the doctor assignment that ends queuing, and 'waitUserInfo' marks a
 * wait-text update. Empty input, or JSON that Gson maps to null, leaves both checks false and
 * every value null.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;

import java.io.Serializable;

class LineUpMessage {
    private boolean isLineUp;
    private HHDoctorInfo mDoctorInfo;
    private String mOrderId;
    private String command;
    private String mWaitMessage;
    private final static String LINEUP = "call";
    private static String waitUserInfo = "waitUserInfo";

    LineUpMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Gson gson = new Gson();
        // Malformed JSON makes fromJson throw, and the exception leaves the constructor.
        LineUp lineUp = gson.fromJson(msg, LineUp.class);
        if (lineUp != null) {
            isLineUp = TextUtils.equals(lineUp.command, LINEUP);
            mOrderId = lineUp.orderId;
            mDoctorInfo = lineUp.doctor;
            command = lineUp.command;
            mWaitMessage = lineUp.msg;
        }
    }

    // 是否是排队中
    boolean isLineUp() {
        return isLineUp;
    }

    boolean isWaitInfo() {
        return TextUtils.equals(command, waitUserInfo);
    }

    String getWaitMessage() {
        return mWaitMessage;
    }

    String getOrderId() {
        return mOrderId;
    }

    HHDoctorInfo getDoctorInfo() {
        return mDoctorInfo;
    }


    /**
     * Field names must match the JSON keys because Gson maps by name; keys with no matching field
     * are ignored.
     */
    private class LineUp implements Serializable {
        String command;
        String orderId;
        HHDoctorInfo doctor;
        String msg;
    }

}
