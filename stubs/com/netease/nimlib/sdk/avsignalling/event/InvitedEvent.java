// Stand-in for NetEase NIM (not the real SDK): an invite into a channel.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;

public class InvitedEvent extends ChannelCommonEvent {

    private final String requestId;

    public InvitedEvent(String channelId, String fromAccountId, String requestId, String customInfo) {
        super(SignallingEventType.INVITE, channelId, fromAccountId, customInfo);
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
