/*
 * Parses a pushed JSON notification with Gson and flags it as a transfer only when its command is
 * 'transfer', keeping the target uuid and order id. Empty input leaves the flag false and the uuid
 * 0.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class Transfer {
    private boolean isTransfer;
    private final static String TRANSFER = "transfer";
    private long tUuid;
    private String orderId;

    public Transfer(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Gson gson = new Gson();
        TransferModel model = gson.fromJson(msg, TransferModel.class);
        if (model != null) {
            isTransfer = TextUtils.equals(model.command, TRANSFER);
            tUuid = model.transUuid;
            orderId = model.orderId;
        }
    }

    // 是否是转接
    public boolean isTransfer() {
        return isTransfer;
    }

    public long gettUuid() {
        return tUuid;
    }

    /**
     * Replaces a missing order id with an empty string and stores it, so callers never get null.
     */
    public String getOrderId() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = "";
        }
        return orderId;
    }

    private class TransferModel implements Serializable {
        String command;
        /**
         * A missing transUuid key leaves this primitive at 0.
         */
        long transUuid;
        String orderId;
    }
}
