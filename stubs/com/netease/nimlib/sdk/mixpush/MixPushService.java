// Stand-in for NetEase NIM (not the real SDK): turns vendor push on or off for this account.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;

public class MixPushService {

    public InvocationFuture<Void> enable(boolean enable) {
        return NimServer.enableMixPush(enable);
    }
}
