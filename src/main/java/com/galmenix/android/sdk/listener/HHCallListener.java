package com.galmenix.android.sdk.listener;

/**
 * The host's listener of a call's events.
 */
public interface HHCallListener {
    void onStart(String orderId);

    void onCalling();

    void onInTheCall();

    void onCallSuccess();

    /**
     * The code is -1 when the order request to the API fails.
     */
    void onFail(int code);

    void onCancel();

    void onFinish();

    void onLineUp();

    void onLineUpTimeout();
}
