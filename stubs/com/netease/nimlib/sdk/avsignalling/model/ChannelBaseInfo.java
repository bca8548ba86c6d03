// Stand-in for NetEase NIM (not the real SDK): a signalling channel.
package com.netease.nimlib.sdk.avsignalling.model;

public class ChannelBaseInfo {

    private final String channelId;

    public ChannelBaseInfo(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
