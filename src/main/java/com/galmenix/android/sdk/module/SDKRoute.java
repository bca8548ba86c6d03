package com.galmenix.android.sdk.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.web.UrlBuilder;
import com.galmenix.android.sdk.module.web.WebAct;

/**
 * Opens the SDK's screens.
 */
public final class SDKRoute {

    private SDKRoute() {
    }

    public static void home(Context context, HHCall.OnCallNext onCallNext) {
    }

    public static void browser(Context context, String url) {
        browser(context, null, url);
    }

    public static void browser(Context context, String title, String url) {
        Intent intent = new Intent(context, WebAct.class)
                .putExtra(WebAct.EXTRA_TITLE, title).putExtra(WebAct.EXTRA_URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The activation-code page. */
    public static void activate(Context context) {
        browser(context, "激活码激活", UrlBuilder.activateUrl(UserSession.getUserToken(context)));
    }
}
