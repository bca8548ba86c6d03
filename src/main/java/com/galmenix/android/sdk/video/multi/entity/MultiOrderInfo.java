package com.galmenix.android.sdk.video.multi.entity;

import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;

import java.io.Serializable;

/**
 * The order a multi-party invite is for: who invites, the doctor of the call, and whether the
 * invite may still be answered.
 */
public class MultiOrderInfo implements Serializable {
    /**
     * Serializable so it can travel in a Bundle; callUser and doctor are null when unset.
     */
    public CallUser callUser;
    public HHDoctorInfo doctor;
    /**
     * There is no setter here; isTimeout is its only reader.
     */
    private boolean timeout;

    /**
     * Set by the server once the order can no longer be joined.
     */
    public boolean isTimeout() {
        return timeout;
    }

    public static class CallUser implements Serializable {
        public String name;
        public String photourl;
    }
}
