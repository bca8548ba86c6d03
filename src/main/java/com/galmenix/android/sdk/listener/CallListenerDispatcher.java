/*
 * Relays call events from the SDK to two app-supplied listeners kept in static fields. The
 * HHCallListener receives the call lifecycle, and the HHCallbackListener receives refuse and
 * accept. Events for loading a doctor, call errors and doctor agreement reach only listeners that
 * also implement HHCallExListener. The three ending events (finish, cancel and fail) release the
 * CallManager singleton before notifying. Finish also clears the call listener, so a listener has
 * to be set again for the next call.
 */
package com.galmenix.android.sdk.listener;

import com.galmenix.android.sdk.model.HHCallInfo;
import com.galmenix.android.sdk.module.call.CallManager;
import com.orhanobut.logger.c;

public class CallListenerDispatcher {
    private static HHCallListener callListener;
    private static HHCallbackListener callbackListener;

    public static void setCallListener(HHCallListener listener) {
        // Only the setter locks; the notify methods read the field once, without the lock.
        synchronized (CallListenerDispatcher.class) {
            callListener = listener;
        }
    }

    public static void setCallbackListener(HHCallbackListener listener) {
        synchronized (CallListenerDispatcher.class) {
            callbackListener = listener;
        }
    }

    public static void notifyStart(String orderId) {
        try {
            if (callListener != null) {
                callListener.onStart(orderId);
            }
        } catch (Exception e) {
            // Only notifyStart catches exceptions thrown by the listener, passing just the message
            // on; in the other notify methods a listener exception propagates to the caller.
            c.a(e.getMessage(), new Object[0]);
        }
    }

    // CallExListener
    public static void notifyLoadDoctor(HHCallInfo callinfo) {
        // instanceof is false for null, so this also covers the case where no listener is set.
        HHCallListener listener = callListener;
        if (listener instanceof HHCallExListener) {
            ((HHCallExListener) listener).onLoadDoctor(callinfo);
        }
    }

    public static void notifyCalling() {
        HHCallListener listener = callListener;
        if (listener != null) {
            listener.onCalling();
        }
    }

    public static void notifyCallSuccess() {
        HHCallListener listener = callListener;
        if (listener != null) {
            listener.onCallSuccess();
        }
    }

    public static void notifyFinish() {
        // Releasing happens before the callback, so the listener sees the CallManager already
        // released.
        CallManager.getInstance().release();
        HHCallListener listener = callListener;
        if (listener != null) {
            listener.onFinish();
        }
        // After this, every lifecycle event is dropped until setCallListener is called again;
        // cancel and fail keep the listener.
        callListener = null;
    }

    public static void notifyCancel() {
        CallManager.getInstance().release();
        HHCallListener listener = callListener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public static void notifyFail(int errCode) {
        CallManager.getInstance().release();
        HHCallListener listener = callListener;
        if (listener != null) {
            listener.onFail(errCode);
        }
    }

    public static void notifyLineUp() {
        HHCallListener listener = callListener;
        if (listener != null) {
            listener.onLineUp();
        }
    }

    public static void notifyRefuse() {
        // Refuse and accept go to callbackListener, set through setCallbackListener.
        HHCallbackListener listener = callbackListener;
        if (listener != null) {
            listener.onRefuse();
        }
    }

    public static void notifyAccept() {
        HHCallbackListener listener = callbackListener;
        if (listener != null) {
            listener.onAccept();
        }
    }

    public static void notifyCallError(String message) {
        HHCallListener listener = callListener;
        if (listener instanceof HHCallExListener) {
            ((HHCallExListener) listener).onCallError(message);
        }
    }

    public static void notifyDoctorAgree() {
        HHCallListener listener = callListener;
        if (listener instanceof HHCallExListener) {
            ((HHCallExListener) listener).onDoctorAgree();
        }
    }
}
