// Stand-in for NetEase NIM (not the real SDK): the client's entry point. init logs in at once
// with saved login info (the options only matter to the real SDK); getService hands out the
// stand-in's services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(MsgService.class, new MsgService());
        SERVICES.put(MixPushService.class, new MixPushService());
        SERVICES.put(MiscService.class, new MiscService());
        SERVICES.put(SignallingService.class, new SignallingService());
        SERVICES.put(SignallingServiceObserver.class, new SignallingServiceObserver());
    }

    public static void init(Context context, LoginInfo loginInfo, SDKOptions sdkOptions) {
        if (loginInfo != null) {
            NimServer.login(loginInfo);
        }
    }

    /** The stand-in shows no notifications. */
    public static void toggleNotification(boolean on) {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    public static StatusCode getStatus() {
        return NimServer.status();
    }
}
