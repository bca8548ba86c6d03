// Stand-in for NetEase NIM (not the real SDK): a channel this client has joined.
package com.netease.nimlib.sdk.avsignalling.model;

public class ChannelFullInfo extends ChannelBaseInfo {

    public ChannelFullInfo(String channelId) {
        super(channelId);
    }
}
