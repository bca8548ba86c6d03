/*
 * Base for player wrappers that hold one PlayerEventListener, to which subclasses report
 * completion, errors, info codes, readiness and video size changes.
 */
package com.galmenix.android.sdk.module.video.player;

public abstract class AbstractPlayer {
    protected PlayerEventListener eventListener;

    public interface PlayerEventListener {
        void onCompletion();

        void onError();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }

    public void setEventListener(PlayerEventListener listener) {
        eventListener = listener;
    }


}
