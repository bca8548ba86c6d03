package com.galmenix.android.sdk.base.user;

import java.io.Serializable;

/**
 * The logged-in user as the login returns it: the uuid and video token log into NIM, the user
 * token identifies the user to the API.
 */
public class HHUser implements Serializable {
    /**
     * As text, this is the NIM account that UserSession.getUid returns.
     */
    public long uuid;
    public String name;
    public String videoToken;
    /**
     * BaseRequest sends this as the userToken parameter on every call.
     */
    public String userToken;
    /** The logo the call screen shows over the video; null without one. */
    public String vi;
}
