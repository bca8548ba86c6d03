package com.galmenix.android.sdk.listener;

/**
 * Hears whether the user accepted or refused an incoming call.
 */
public interface HHCallbackListener {
    void onAccept();

    void onRefuse();
}
