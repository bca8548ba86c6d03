/*
 * Shows a one-line tip or a call-forwarding countdown and hides itself again when reset.
 * startCountdown runs a daemon Timer whose ticks hop from the timer thread to the UI thread with
 * post, where each tick first checks that its own timer is still the current one. resetState,
 * which showTip and startCountdown both call first, hides the view, cancels any running timer and
 * restores the counter to three, so a new tip or countdown always cuts off the old one.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.base.utils.AppForegroundUtils;
import com.orhanobut.logger.c;

import java.util.Timer;
import java.util.TimerTask;

public class ChatTipView extends FrameLayout {
    private Timer countdownTimer;
    private TextView tipText;
    /**
     * Static, so every instance starts from the same value and cancelCountdown restores this
     * value.
     */
    private static int defaultCountdown = 3;
    /**
     * Volatile because the timer thread reads it in run while the UI thread decrements it in
     * updateCountdownText.
     */
    private volatile int countdown = defaultCountdown;

    public ChatTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), HHResources.LayoutRes2.hh_chat_tip_layout, this);
        tipText = findViewById(HHResources.IdRes2.tips);
        hide();
    }

    private void show(){
        this.setVisibility(VISIBLE);
    }
    private void hide(){
        this.setVisibility(GONE);
    }

    public void showTip(String tip){
        // Cancels any running countdown first, so its pending ticks fail their timer check and
        // cannot overwrite this tip.
        resetState();
        show();
        tipText.setText(tip);
    }

    public void dismiss(){
        hide();
    }

    public void startCountdown(CompleteCallback completeCallback){
        resetState();
        show();
        // A daemon timer, so a countdown that is never cancelled does not keep the process alive.
        countdownTimer = new Timer(true);
        // Shows the full count at once. The first tick fires immediately and repeats the same
        // number before decrementing.
        tipText.setText(countdown + "秒后将为你转呼");
        TimerTask task = new TimerTask() {
            // A tick posted before a reset or a new countdown finds another timer and does nothing.
            private final Timer timer = countdownTimer;

            @Override
            public void run() {
                // With the default of 3, the ticks at 0, 1 and 2 seconds show 3, 2 and 1 and count
                // down to 0. The tick at 3 seconds then completes.
                if(countdown <= 0){
                    post(() -> completeCountdown(completeCallback));
                }else {
                    post(this::updateCountdownText);
                }
            }
            private void completeCountdown(CompleteCallback callback){
                if (countdownTimer != timer) return;
                // Resetting nulls countdownTimer, so a completion posted by a later tick before
                // the cancel took effect returns at the check above. The callback therefore runs
                // once, after the view is already hidden.
                resetState();
                callback.onComplete();
            }
            private void updateCountdownText(){
                if (countdownTimer != timer) return;
                tipText.setText(countdown + "秒后将为你转呼");
                countdown--;
            }
        };
        // The first run is at once, then every 1000 ms, on the timer's own thread.
        countdownTimer.schedule(task, 0, 1000);
    }

    public void cancelCountdown(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            // Nulling the field makes every tick already posted to the UI thread fail its timer
            // check and do nothing.
            countdownTimer = null;
        }
        countdown = defaultCountdown;
    }

    public void resetState(){
        try {
            hide();
            dismiss();
            cancelCountdown();
            if(AppForegroundUtils.isForeground(getContext())){
                //do nothing
            }
        }catch (Exception e){
            // Any exception during the reset is only logged, so callers never see it.
            c.a(e.getMessage(), new Object[0]);
        }
    }

    public interface CompleteCallback{
        void onComplete();
    }
}
