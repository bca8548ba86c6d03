/*
 * Detects stalled video from frame-rate samples: a streak counts samples of 4 or less, any higher
 * sample resets it, and two consecutive low samples report true.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import com.orhanobut.logger.c;

class FpsCheck {
    private final static int CARTON_FPS = 4;
    private int mCount = 0;

    static FpsCheck create() {
        return new FpsCheck();
    }

    boolean isCarton (int fps) {
        c.a("current fps = " + fps);
        if (fps <= CARTON_FPS) {
            mCount++;
        } else {
            mCount = 0;
        }
        return mCount >= 2;
    }
}
