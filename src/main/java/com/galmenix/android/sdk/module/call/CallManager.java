package com.galmenix.android.sdk.module.call;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * Keeps the call in hand; HHCall hands it the member to call.
 */
public class CallManager {

    private static final CallManager INSTANCE = new CallManager();

    /**
     * The member whose call was asked for last; 0 when none.
     */
    private long calleeUuid;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /**
     * Where the call screen is started; it is not joined yet, so the call is only kept.
     */
    public void startCall(Context context, long uuid) {
        calleeUuid = uuid;
        Logger.a("call screen not joined yet, call kept for " + uuid);
    }

    public void reset() {
        calleeUuid = 0;
    }
}
