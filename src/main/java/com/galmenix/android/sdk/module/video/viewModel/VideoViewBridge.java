package com.galmenix.android.sdk.module.video.viewModel;

import android.view.View;

/**
 * Hands the remote video View of the call that is on to the host.
 */
public final class VideoViewBridge {

    /**
     * Static, so it outlives the screen; answering sets it, and finishing or releasing the call
     * clears it.
     */
    private static View videoView;

    private VideoViewBridge() {
    }

    public static View getVideoView() {
        // Null while no call is answered.
        return videoView;
    }

    /**
     * Set by the call when it is answered, and back to null when it ends.
     */
    public static void setVideoView(View view) {
        videoView = view;
    }
}
