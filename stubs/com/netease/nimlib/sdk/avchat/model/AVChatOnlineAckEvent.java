// Stand-in for NetEase NIM (not the real SDK): another client of this account answered the chat.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {

    public AVChatOnlineAckEvent(long chatId) {
        super(chatId);
    }
}
