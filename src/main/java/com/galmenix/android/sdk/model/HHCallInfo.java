package com.galmenix.android.sdk.model;

/**
 * The doctor shown on a calling screen.
 */
public class HHCallInfo {
    public String doctorName;
    public String photoUrl;

    public HHCallInfo(String doctorName, String photoUrl) {
        this.doctorName = doctorName;
        this.photoUrl = photoUrl;
    }
}
