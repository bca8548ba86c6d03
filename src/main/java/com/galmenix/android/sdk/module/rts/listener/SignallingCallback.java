package com.galmenix.android.sdk.module.rts.listener;

/**
 * Joins and leaves the signalling channel of a doodle session.
 */
public interface SignallingCallback {
    /**
     * customInfo is sent along with the join as a plain string.
     */
    void doJoin(String channelId, String customInfo);

    void leave(String channelId, String customInfo);
}
