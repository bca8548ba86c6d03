// Stand-in for NetEase NIM (not the real SDK): custom notifications as the server pushes them.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgServiceObserve {

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NimServer.observe(CustomNotification.class, observer, register);
    }
}
