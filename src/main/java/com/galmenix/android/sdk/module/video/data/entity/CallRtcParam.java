package com.galmenix.android.sdk.module.video.data.entity;

/**
 * Whom a call goes to (the doctor's NIM account) and for which order.
 */
public class CallRtcParam {
    public String orderId;
    /**
     * The doctor's login uuid; VideoViewModel fills it from doctorInfo.login.uuid.
     */
    public long uuid;

    public CallRtcParam(String orderId, long uuid) {
        this.orderId = orderId;
        this.uuid = uuid;
    }
}
