package com.galmenix.android.sdk.module.rts.entity;

/**
 * A signalling event's custom info with the id of its channel.
 */
public class RtsMessageBody {
    public String mContent;
    public String mChannelId;

    /**
     * content is the event's custom info; channelId names its channel.
     */
    public RtsMessageBody(String content, String channelId) {
        this.mContent = content;
        this.mChannelId = channelId;
    }
}
