// Stand-in for NetEase NIM (not the real SDK): what goes with a call's push.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public String pushSound;
}
