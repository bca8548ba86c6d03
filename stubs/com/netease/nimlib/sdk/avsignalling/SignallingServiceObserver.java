// Stand-in for NetEase NIM (not the real SDK): signalling events as the server pushes them.
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;

import java.util.ArrayList;

public class SignallingServiceObserver {

    public void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register) {
        NimServer.observe(ChannelCommonEvent.class, observer, register);
    }

    public void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> observer, boolean register) {
        NimServer.observe(ArrayList.class, observer, register);
    }

    public void observeOtherClientInviteAckNotification(Observer<InviteAckEvent> observer, boolean register) {
        NimServer.observe(InviteAckEvent.class, observer, register);
    }
}
