// Stand-in for NetEase NIM (not the real SDK): leaves a multi-party room.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NimServer;

public class AVChatManagerLite {

    private static final AVChatManagerLite INSTANCE = new AVChatManagerLite();

    public static AVChatManagerLite getInstance() {
        return INSTANCE;
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        AVChatManager.answer(NimServer.leaveRoom(roomName), callback);
    }
}
