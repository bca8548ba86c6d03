// Stand-in for NetEase NIM (not the real SDK): a created multi-party room.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
