package com.galmenix.android.sdk.module.call;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * 呼叫入口。
 */
public class HHCall {

    /**
     * One instance per process.
     */
    private static HHCall instance;

    private Context context;

    private HHCall(Context context) {
        this.context = context;
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized HHCall getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance holds no Activity.
            instance = new HHCall(context.getApplicationContext());
        }
        // The application given last is the one calls start from.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Calls a doctor for the member with this uuid.
     */
    public void call(long uuid) {
        // Busy checks happen in CallManager, not here.
        Logger.a("HHCall.call " + uuid);
        CallManager.getInstance().startCall(context, uuid);
    }

    /**
     * Handed to SdkEntry.openHome by the host.
     */
    public interface OnCallNext {
    }
}
