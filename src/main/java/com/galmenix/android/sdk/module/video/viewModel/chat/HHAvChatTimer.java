/*
 * Counts call duration in steps of one second and reports it to a listener through a handler.
 * start sets a base value and schedules a daemon Timer every 1000 ms with no initial delay. Each
 * tick is posted to the handler, which adds 1000 and notifies the listener. stop cancels both the
 * timer and the task, while clearListener keeps ticking but stops the reports.
 */
package com.galmenix.android.sdk.module.video.viewModel.chat;

import android.content.Context;
import android.os.Handler;

import com.galmenix.android.sdk.uikit.MainHandler;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class HHAvChatTimer {

    private Timer timer = null;
    private TimerTask timerTask = null;
    private Handler handler;
    private long elapsedMillis;
    private OnTimer listener;

    public HHAvChatTimer(Context context, OnTimer l) {
        this.listener = l;
        handler = MainHandler.newMainHandler(context);
    }

    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            // The task is nulled so getTimerTask builds a fresh one, because java.util.Timer
            // rejects a task that was cancelled or already scheduled.
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void stop() {
        cancelTimers();
    }

    public void start(long time) {
        try {
            cancelTimers();
            elapsedMillis = time;
            timer = new Timer(true);
            // The first tick runs at once, so start(5000) reports 6000 immediately and then 7000 a
            // second later.
            timer.schedule(getTimerTask(), 0, 1000);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    public void clearListener() {
        listener = null;
    }

    private TimerTask getTimerTask() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(this::runOnMainThread);
                }

                private void runOnMainThread() {
                    onTick();
                }
            };
        }
        return timerTask;
    }

    private void onTick() {
        elapsedMillis += 1000;
        if (listener != null) listener.onTimer(elapsedMillis);
    }

    public interface OnTimer {
        void onTimer(long t);
    }
}
