/*
 * Drives a call's clock with two daemon timers, one ticking every second and one every 30 seconds.
 * Each tick is posted to a Handler, so the listener's onTimer and onHeart run on the thread that
 * built this object. The per-second count accumulates in mElapsedMillis, which each start resets,
 * and stop cancels both timers. Both schedules fire at once, so the first onTimer reports 1000 and
 * onHeart runs immediately.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

class HHAvChatTimer {
    private final static long TIME_SPLIT = 1000; // 1 second
    private final static long HEART = 1000 * 30; // 30 seconds
    private Timer mTimer;
    private Timer mHeartTimer;
    private OnTimer mListener;
    private long mElapsedMillis;
    Handler mHandler;

    interface OnTimer {
        void onTimer(long elapsedMillis);
        void onHeart();
    }

    HHAvChatTimer(OnTimer listener) {
        mListener = listener;
        // A Handler built without a Looper binds to the creating thread's looper, so this object
        // must be constructed on a thread that has one, such as the main thread.
        mHandler = new Handler();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    void stop() {
        cancelTimer();
        cancelHeart();
    }

    public void start() {
        // Cancelling first keeps a repeated start from leaving an older timer ticking next to the
        // new one.
        cancelTimer();
        mElapsedMillis = 0;

        mTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(()->{
                    callback();
                });
            }
        };
        mTimer.schedule(task, 0, TIME_SPLIT);
        startHeart();
    }

    private void startHeart() {
        cancelHeart();
        mHeartTimer = new Timer(true); // daemon is true
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(()->{
                    heart();
                });
            }
        };
        mHeartTimer.schedule(task, 0, HEART);
    }

    private void cancelHeart() {
        if (mHeartTimer != null) {
            mHeartTimer.cancel();
            mHeartTimer = null;
        }
    }

    final void callback() {
        // Counts milliseconds: after three ticks it is 3000.
        mElapsedMillis += TIME_SPLIT;
        if (mListener != null) {
            mListener.onTimer(mElapsedMillis);
        }
    }

    final void heart() {
        if (mListener != null) {
            mListener.onHeart();
        }
    }

}
