// Stand-in for NetEase NIM (not the real SDK): the login state of this client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, NET_BROKEN, KICK_BY_OTHER_CLIENT, FORBIDDEN;

    /** True when the client is logged out and has to log in again. */
    public boolean shouldReLogin() {
        return this == UNLOGIN || this == KICK_BY_OTHER_CLIENT;
    }
}
