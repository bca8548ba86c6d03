/*
 * Shows a feedback result panel with three visible states. The evaluation state shows the tip text
 * and the change button. The bad-result state also sets the tip text and shows the bottom area.
 * The thanks state shows the completion layout with a tick animation. A listener set through
 * setResultNext receives the change-button clicks and the close event. The thanks path schedules
 * that close on the main handler 2000 ms later. With no listener set, both the clicks and the
 * delayed close do nothing.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources.IdRes2;
import com.galmenix.android.sdk.HHResources.LayoutRes2;
import com.galmenix.android.sdk.HHResources.SdkStringIds;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.galmenix.android.sdk.uikit.widget.HHCircleTickView;

public class ResultView extends FrameLayout {
    interface OnResultNext {
        void onChange();

        void onClose();
    }

    private TextView tipsText;
    private Button changeButton;
    private LinearLayout completeLayout;
    private HHCircleTickView tickView;
    private View bottomLayout;
    private OnResultNext resultNext;

    /**
     * Kept as one field so the same instance is posted for the delayed close. It checks for a
     * listener when it runs, not when it is posted.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != resultNext) {
                resultNext.onClose();
            }
        }
    };

    public ResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), LayoutRes2.hh_comment_result_layout, this);
        tipsText = findViewById(IdRes2.bad_tips);
        changeButton = findViewById(IdRes2.bad_change_btn);
        completeLayout = findViewById(IdRes2.evaluate_complete_layout);
        tickView = findViewById(IdRes2.thanks_tick);
        bottomLayout = findViewById(IdRes2.bottom_layout);
        findViewById(IdRes2.bad_change_btn).setOnClickListener(this::onChangeClicked);
    }

    private void onChangeClicked(View v) {
        if (null != resultNext) {
            resultNext.onChange();
        }
    }

    void setResultNext(OnResultNext next) {
        resultNext = next;
    }

    /**
     * true shows the thanks panel, starts the tick and calls onClose 2 seconds later. false
     * returns to the evaluation state and schedules nothing.
     */
    void showResult(boolean thanks) {
        if (thanks) {
            showThanks();
            tickView.startTick();
            MainHandler.getMainHandler(getContext()).postDelayed(closeRunnable, 2000);
        } else {
            showEvaluation();
        }
    }

    /**
     * This is the only state that forces bottomLayout visible and sets the tip text. showThanks
     * and showEvaluation leave both unchanged, so after a bad result they keep that text and
     * bottom area.
     */
    void showBadResult() {
        tipsText.setVisibility(VISIBLE);
        changeButton.setVisibility(VISIBLE);
        completeLayout.setVisibility(GONE);
        bottomLayout.setVisibility(VISIBLE);
        tipsText.setText(SdkStringIds.hh_feedback_result_bad);
    }

    void showThanks() {
        completeLayout.setVisibility(VISIBLE);
        tipsText.setVisibility(GONE);
        changeButton.setVisibility(GONE);
    }

    private void showEvaluation() {
        tipsText.setVisibility(VISIBLE);
        changeButton.setVisibility(VISIBLE);
        completeLayout.setVisibility(GONE);
    }
}
