/*
 * Holds the order id, channel id and signalling type that SignallingManager serialises to JSON and
 * attaches to invites as custom info.
 */
package com.galmenix.android.sdk.nim.signalling;

import java.io.Serializable;

/**
 * 协商信道 附带自定义字段
 */
public class CallCustomInfo implements Serializable {

    public CallCustomInfo(String orderId,long channelId,String signallingType){
        this.orderId = orderId;
        this.channelId = channelId;
        this.signalingType = signallingType;
    }

    public String orderId;

    public long channelId;

    public String signalingType;
}
