// Stand-in for NetEase NIM (not the real SDK): sends custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgService {

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return NimServer.sendCustomNotification(notification);
    }
}
