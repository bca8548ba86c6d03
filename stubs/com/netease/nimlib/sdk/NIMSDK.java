// Stand-in for NetEase NIM (not the real SDK): shortcuts to the auth and message services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMSDK {

    private static final AuthService AUTH = new AuthService();
    private static final AuthServiceObserver AUTH_OBSERVER = new AuthServiceObserver();
    private static final MsgServiceObserve MSG_OBSERVER = new MsgServiceObserve();

    public static AuthService getAuthService() {
        return AUTH;
    }

    public static AuthServiceObserver getAuthServiceObserve() {
        return AUTH_OBSERVER;
    }

    public static MsgServiceObserve getMsgServiceObserve() {
        return MSG_OBSERVER;
    }
}
