// Stand-in for NetEase NIM (not the real SDK): another client of this account answered an invite.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

public class InviteAckEvent {

    private final ChannelBaseInfo channelBaseInfo;

    public InviteAckEvent(String channelId) {
        this.channelBaseInfo = new ChannelBaseInfo(channelId);
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }
}
