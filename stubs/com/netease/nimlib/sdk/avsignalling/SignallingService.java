// Stand-in for NetEase NIM (not the real SDK): signalling channels, invites and control messages,
// kept by the in-memory NimServer.
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

public class SignallingService {

    public InvocationFuture<ChannelBaseInfo> create(ChannelType type, String channelName, String channelExt) {
        // Type, name and extension are ignored; the SDK creates the channel with them.
        return NimServer.createChannel();
    }

    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String customInfo, boolean offlineEnabled) {
        // The uid and offlineEnabled are dropped here, unlike the SDK.
        return NimServer.joinChannel(channelId, customInfo);
    }

    public InvocationFuture<Void> invite(InviteParamBuilder param) {
        return NimServer.invite(param);
    }

    public InvocationFuture<Void> cancelInvite(InviteParamBuilder param) {
        return NimServer.cancelInvite(param);
    }

    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder param, long uid) {
        return NimServer.acceptInvite(param);
    }

    public InvocationFuture<Void> sendControl(String channelId, String account, String customInfo) {
        return NimServer.sendSignal(channelId, account, customInfo);
    }

    public InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String customInfo) {
        return NimServer.leaveChannel(channelId, customInfo);
    }
}
