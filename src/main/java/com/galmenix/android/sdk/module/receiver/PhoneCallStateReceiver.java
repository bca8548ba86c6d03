package com.galmenix.android.sdk.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Receives the system's PHONE_STATE broadcast (declared in the manifest) and hands its state
 * string to PhoneCallStateObserver.
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state text is TelephonyManager's EXTRA_STATE_IDLE, EXTRA_STATE_RINGING or
        // EXTRA_STATE_OFFHOOK value.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            PhoneCallStateObserver.getInstance().onCallStateChanged(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        }
    }
}
