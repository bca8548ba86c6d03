/*
 * Relays call events from the SDK's video-call code to at most two app-registered listeners: one
 * for the call lifecycle and one for refuse and accept. Both are held in static fields, so each
 * add replaces the previous listener, and events that arrive while none is set are dropped. The
 * terminal events (finish, cancel, timeout, fail) release the call lock in AvChatObserver before
 * notifying, so the lock is freed even when no listener is registered.
 */
package com.galmenix.android.sdk.module.video.avchat;

import com.galmenix.android.sdk.listener.HHCallListener;
import com.galmenix.android.sdk.listener.HHCallbackListener;
import com.galmenix.android.sdk.module.video.avchat.sound.AvChatObserver;

public class AvChatNotification {
    private static HHCallListener mListener;
    private static HHCallbackListener mCallbackListener;

    /**
     * Replaces rather than appends: only the last listener registered receives events, and passing
     * null unregisters it.
     */
    public static void addListener(HHCallListener listener) {
        synchronized (AvChatNotification.class) {
            mListener = listener;
        }
    }

    public static void addCallbackListener(HHCallbackListener listener) {
        mCallbackListener = listener;
    }

    static void onStart(String thirdOrder) {
        if (mListener != null) {
            mListener.onStart(thirdOrder);
        }
    }


    public static void onCalling() {
        if (mListener != null) {
            mListener.onCalling();
        }
    }

    public static void onCallSuccess() {
        if (mListener != null) {
            mListener.onCallSuccess();
        }
    }


    public static void onFinish() {
        // The unlock comes before the listener call, so the lock is already free while the
        // listener runs. onCancel, onTimeout and onFail use the same order.
        AvChatObserver.getInstance().unlockCall();
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public static void onInTheCall() {
        if (mListener != null) {
            mListener.onInTheCall();
        }
    }

    public static void onCancel() {
        AvChatObserver.getInstance().unlockCall();
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    static void onTimeout() {
        AvChatObserver.getInstance().unlockCall();
        if (mListener != null) {
            // A timeout is delivered through the queue-timeout callback onLineUpTimeout.
            mListener.onLineUpTimeout();
        }
    }

    public static void onFail(int code) {
        AvChatObserver.getInstance().unlockCall();
        if (mListener != null) {
            mListener.onFail(code);
        }
    }

    public static void onLineUp() {
        if (mListener != null) {
            mListener.onLineUp();
        }
    }

    public static void onRefuse() {
        // Refuse and accept go to the separate callback listener, not to mListener.
        if (mCallbackListener != null) {
            mCallbackListener.onRefuse();
        }
    }

    public static void onAccept() {
        if (mCallbackListener != null) {
            mCallbackListener.onAccept();
        }
    }
}
