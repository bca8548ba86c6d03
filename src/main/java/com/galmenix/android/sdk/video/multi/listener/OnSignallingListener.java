package com.galmenix.android.sdk.video.multi.listener;

/**
 * Progress and failures of a signalling session driven by SignallingManager.
 */
public interface OnSignallingListener {
    /**
     * Called for each step of the session with the step's name and time.
     */
    void onSignallingStats(String event, long time);

    void onSignallingFail(int code);
}
