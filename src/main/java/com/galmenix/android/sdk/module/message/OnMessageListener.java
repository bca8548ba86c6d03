package com.galmenix.android.sdk.module.message;

/**
 * Receives the custom messages that MessageDispatcher hands on: the parsed body and the raw text.
 */
public interface OnMessageListener {
    void onMessage(Body body, String content);
}
