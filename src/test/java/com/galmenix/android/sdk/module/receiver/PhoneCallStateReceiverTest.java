/*
 * Sends phone-state broadcasts through the application context and checks that
 * PhoneCallStateObserver.isInCall follows them. Ringing and off-hook count as being in a call, and
 * idle ends it.
 */
package com.galmenix.android.sdk.module.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallStateReceiverTest {

    private void broadcast(String state) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // The broadcast is delivered on the main looper, so it is idled before the observer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneStateBroadcastsTellWhetherAPhoneCallIsOn() {
        // The observer is a singleton, so its state carries across broadcasts and tests.
        PhoneCallStateObserver observer = PhoneCallStateObserver.getInstance();
        broadcast(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(observer.isInCall());
        broadcast(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(observer.isInCall());
        broadcast(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(observer.isInCall());
        // a repeated off-hook broadcast during the same call
        broadcast(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(observer.isInCall());
        // Ending on idle leaves the shared observer out of a call for any later test.
        broadcast(TelephonyManager.EXTRA_STATE_IDLE);
    }
}
