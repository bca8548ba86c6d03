package com.galmenix.android.sdk.module;

import android.content.Context;

import com.galmenix.android.sdk.module.call.HHCall;

/**
 * Opens the SDK's screens.
 */
public final class SDKRoute {

    private SDKRoute() {
    }

    public static void home(Context context, HHCall.OnCallNext onCallNext) {
    }
}
