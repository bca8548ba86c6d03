package com.galmenix.android.sdk.module.call.data.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A doctor as the API and the call messages describe one; login.uuid is the doctor's NIM account.
 */
public class HHDoctorInfo implements Serializable {
    public String name;
    public String photourl;
    public String license;
    public String doctorid;
    /**
     * CallManager sets "quanke" for the doctor of an outgoing order.
     */
    public String serviceTypeStatus;
    public Login login;

    /**
     * A doctor who takes calls on a phone ("wl") gets the blurred background, like a "zhuanke" one.
     */
    public boolean isMobileDoctor() {
        // TextUtils.equals is null-safe, so a null status is not "wl".
        return TextUtils.equals(serviceTypeStatus, "wl");
    }

    public static class Login implements Serializable {
        public long uuid;
    }
}
