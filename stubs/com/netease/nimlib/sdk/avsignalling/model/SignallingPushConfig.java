// Stand-in for NetEase NIM (not the real SDK): the push that goes with an offline invite.
package com.netease.nimlib.sdk.avsignalling.model;

import java.util.Map;

public class SignallingPushConfig {

    private final boolean needPush;
    private final String title;
    private final String content;
    private final Map<String, Object> payload;

    public SignallingPushConfig(boolean needPush, String title, String content, Map<String, Object> payload) {
        this.needPush = needPush;
        this.title = title;
        this.content = content;
        this.payload = payload;
    }
}
