package com.galmenix.android.sdk.module.rts.entity;

/**
 * The custom info of an Rts invite (read by Gson): the order, the image to draw on and its size;
 * channelId is set from the invite's channel.
 */
public class RTSCustomInfo {
    public String channelId;
    public String orderId;
    public String imageUrl;
    /**
     * Size of the image named by imageUrl, as the invite gives it.
     */
    public float width;
    public float height;
}
