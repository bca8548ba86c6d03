// Stand-in for NetEase NIM (not the real SDK): network figures of one account in a chat.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;
}
