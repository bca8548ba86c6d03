// Stand-in for NetEase NIM (not the real SDK): the kind of chat.
package com.netease.nimlib.sdk.avchat.constant;

/**
 * Only VIDEO here; the SDK also has AUDIO.
 */
public enum AVChatType {
    VIDEO
}
