/*
 * Process-wide singleton that routes incoming message bodies to two listeners. The global
 * listener, if set, sees every message first, and the screen listener then receives it. When no
 * screen listener is registered, only a "waitUserInfo" message is kept, and it is replayed to the
 * next non-null listener passed to setListener. Only one message is kept, so a later one replaces
 * an earlier one, and other messages that arrive then reach only the global listener.
 */
package com.galmenix.android.sdk.module.message;

import android.text.TextUtils;

public class MessageDispatcher {
    private OnMessageListener listener;
    private OnMessageListener globalListener;

    private static MessageDispatcher instance;

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        // Creation is guarded by the class lock, so concurrent first calls share one instance.
        synchronized (MessageDispatcher.class) {
            if (instance == null) {
                instance = new MessageDispatcher();
            }
            return instance;
        }
    }

    public void clearListener() {
        // The held message is left alone, so a later setListener can still deliver it.
        this.listener = null;
    }

    public void clearGlobalListener() {
        this.globalListener = null;
    }

    public void setListener(OnMessageListener listener) {
        this.listener = listener;
        // Replays the held message once and then drops it; passing null leaves it waiting.
        if (pendingMessage != null && listener != null) {
            listener.onMessage(pendingMessage.body, pendingMessage.text);
            pendingMessage = null;
        }
    }

    public void setGlobalListener(OnMessageListener listener) {
        this.globalListener = listener;
    }

    public void dispatch(Body body, String content) {
        if (this.globalListener != null) this.globalListener.onMessage(body, content);
        if (this.listener != null) {
            this.listener.onMessage(body, content);
        } else {
            holdPending(body, content);
        }
    }

    private PendingMessage pendingMessage;

    // Keeps a "waitUserInfo" message until a listener is set
    private void holdPending(Body body, String text){
        if (body != null && TextUtils.equals(body.command, "waitUserInfo")){
            pendingMessage = new PendingMessage(body, text);
        }
    }

    private static class PendingMessage{
        Body body;
        String text;

        PendingMessage(Body body, String text) {
            this.body = body;
            this.text = text;
        }
    }
}
