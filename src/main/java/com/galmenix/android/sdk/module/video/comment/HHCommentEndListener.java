package com.galmenix.android.sdk.module.video.comment;

/**
 * Hears that a comment dialog has gone from the screen.
 */
public interface HHCommentEndListener {
    void end();
}
