/*
 * Turns the telephony state strings from call-state broadcasts into a four-value call state, and
 * tells one listener when a call becomes active by being dialed out or answered.
 * onCallStateChanged receives the EXTRA_STATE value and keeps an integer copy of the last raw
 * state. That copy lets an off-hook state be sorted by what came before it. isInCall reads the
 * derived state, and getInstance gives a lazily created shared instance.
 */
package com.galmenix.android.sdk.module.receiver;

import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneCallStateObserver {
    private final String TAG = "PhoneCallStateObserver";
    /**
     * Holds the raw state from the previous call: 0 for idle, 1 for ringing, 2 for off-hook.
     */
    private int lastTelephonyState = 0;
    private PhoneCallStateEnum callState = PhoneCallStateEnum.IDLE;
    private OnPhoneCall callListener;

    private static class InstanceHolder {
        public static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();
    }

    public static PhoneCallStateObserver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public PhoneCallStateObserver() {
    }

    public void onCallStateChanged(String state) {
        Log.i(TAG, "onCallStateChanged, now state =" + state);
        PhoneCallStateEnum lastCallState = callState;
        // A string that matches none of the three constants, null included, ends as IDLE without
        // changing lastTelephonyState, and no listener fires.
        callState = PhoneCallStateEnum.IDLE;
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            lastTelephonyState = 0;
            callState = PhoneCallStateEnum.IDLE;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            lastTelephonyState = 1;
            callState = PhoneCallStateEnum.INCOMING_CALL;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // the previous state tells an outgoing call (from idle) from an answered one (from ringing)
            int lastStateTmp = lastTelephonyState;
            lastTelephonyState = 2;
            // Off-hook after off-hook (a repeated broadcast) keeps the call's state and fires no
            // listener again.
            if (lastStateTmp == 0) {
                callState = PhoneCallStateEnum.DIALING_OUT;
            } else if (lastStateTmp == 1) {
                callState = PhoneCallStateEnum.DIALING_IN;
            } else {
                callState = lastCallState;
                return;
            }
        }
        // Only the two dialing states reach the listener. For example, RINGING gives INCOMING_CALL
        // with no callback, and a following OFFHOOK gives DIALING_IN and fires onCall once.
        notifyIfDialing();
    }

    private void notifyIfDialing() {
        if ((callState == PhoneCallStateEnum.DIALING_IN || callState == PhoneCallStateEnum.DIALING_OUT)
                && callListener != null) {
            callListener.onCall();
        }
    }

    public boolean isInCall() {
        return callState != PhoneCallStateEnum.IDLE;
    }

    public interface OnPhoneCall {
        void onCall();
    }

    /**
     * Only one listener is held, so a new one replaces the old. With set false the field is
     * cleared whatever listener is passed.
     */
    public void setCallListener(OnPhoneCall callListener, boolean set) {
        if (!set) {
            this.callListener = null;
        } else {
            this.callListener = callListener;
        }

    }

    public enum PhoneCallStateEnum {
        IDLE,
        INCOMING_CALL,
        DIALING_OUT,
        DIALING_IN,
    }
}
