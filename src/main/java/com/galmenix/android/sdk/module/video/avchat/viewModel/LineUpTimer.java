package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts queue time in seconds and notifies the listener on the main thread when the limit passes.
 */
class LineUpTimer {
    private Timer mTimer;
    private OnLineUp mListener;
    private Handler mHandler;
    private int mLineUpTime = 0;
    final static int MAX = 60; // 60 seconds

    LineUpTimer(OnLineUp listener) {
        mListener = listener;
        mHandler = new Handler();
    }

    LineUpTimer startLineUp() {
        cancel();
        mTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The counter is updated on the timer thread, and the first tick runs at once, so
                // the 61st tick, about 60 seconds in, exceeds MAX.
                mLineUpTime += 1;
                if (mLineUpTime > MAX) {
                    // Ticks keep running until the post runs, so more than one finish may be
                    // posted; lineUpOver and a restart reset the count, so only the first one ends.
                    mHandler.post(()->{
                        if (mLineUpTime > MAX) lineUpOver();
                    });
                }
            }
        };
        mTimer.schedule(task, 0, 1000);// each 1 second
        return this;
    }

    private void lineUpOver() {
        cancel();
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    void cancel() {
        // Resetting the counter here makes each start begin again at zero.
        mLineUpTime = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    interface OnLineUp {
        void onFinish();
    }
}
