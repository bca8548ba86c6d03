// Stand-in for NetEase NIM (not the real SDK): a captured video frame.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
    public int rotation;
}
