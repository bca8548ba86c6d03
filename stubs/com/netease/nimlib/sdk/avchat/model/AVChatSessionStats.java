// Stand-in for NetEase NIM (not the real SDK): the figures of a chat session.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
