package com.galmenix.android.sdk.listener;

import com.galmenix.android.sdk.model.HHCallInfo;
import com.galmenix.android.sdk.module.call.CallManager;
import com.orhanobut.logger.c;

/**
 * Static hub that forwards call events to one registered listener. Callers must expect that a
 * listener can be missing at any point.
 */
public class CallListenerDispatcher {
    private static HHCallListener callListener;
    private static HHCallbackListener callbackListener;

    public static void setCallListener(HHCallListener listener) {
        // Only the setter locks; the notify methods read the field without the lock.
        synchronized (CallListenerDispatcher.class) {
            callListener = listener;
        }
    }

    public static void setCallbackListener(HHCallbackListener listener) {
        synchronized (CallListenerDispatcher.class) {
            callbackListener = listener;
        }
    }

    public static void notifyStart(String url) {
        // Only onStart is guarded; an exception from any other callback reaches the caller.
        try {
            if (callListener != null) {
                callListener.onStart(url);
            }
        } catch (Exception e) {
            c.a(e.getMessage(), new Object[0]);
        }
    }

    // CallExListener
    public static void notifyLoadDoctor(HHCallInfo callinfo) {
        // The extended callbacks fire only when the listener also implements HHCallExListener;
        // otherwise they are dropped.
        if (callListener instanceof HHCallExListener) {
            ((HHCallExListener) callListener).onLoadDoctor(callinfo);
        }
    }

    public static void notifyCalling() {
        if (callListener != null) {
            callListener.onCalling();
        }
    }

    public static void notifyCallSuccess() {
        if (callListener != null) {
            callListener.onCallSuccess();
        }
    }

    public static void notifyFinish() {
        // The call is released before the listener runs, so onFinish never sees an active
        // CallManager.
        CallManager.getInstance().release();
        if (callListener != null) {
            callListener.onFinish();
        }
        // Finish is the only event that unregisters the listener; cancel and fail keep it, so
        // later events still reach it.
        callListener = null;
    }

    public static void notifyCancel() {
        CallManager.getInstance().release();
        if (callListener != null) {
            callListener.onCancel();
        }
    }

    public static void notifyFail(int errCode) {
        CallManager.getInstance().release();
        if (callListener != null) {
            callListener.onFail(errCode);
        }
    }

    public static void notifyLineUp() {
        if (callListener != null) {
            callListener.onLineUp();
        }
    }

    public static void notifyRefuse() {
        // Refuse and accept go to callbackListener, set through setCallbackListener.
        if (callbackListener != null) {
            callbackListener.onRefuse();
        }
    }

    public static void notifyAccept() {
        if (callbackListener != null) {
            callbackListener.onAccept();
        }
    }

    public static void notifyCallError(String message) {
        if (callListener instanceof HHCallExListener) {
            ((HHCallExListener) callListener).onCallError(message);
        }
    }

    public static void notifyDoctorAgree() {
        if (callListener instanceof HHCallExListener) {
            ((HHCallExListener) callListener).onDoctorAgree();
        }
    }
}
