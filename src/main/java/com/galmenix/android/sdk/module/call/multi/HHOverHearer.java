package com.galmenix.android.sdk.module.call.multi;

import java.io.Serializable;

/**
 * The user who invited this side into a multi-party call, with the invite's signalling ids.
 */
public class HHOverHearer implements Serializable {
    public long uuid;
    public String name;
    public String photourl;
    /**
     * Both stay null when CallDialogRouter builds a hearer for an outgoing multi-party call.
     */
    public String requestId;
    public String signallingChannelId;
}
