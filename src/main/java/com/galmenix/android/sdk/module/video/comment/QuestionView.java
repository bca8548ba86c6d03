/*
 * Shows one question with two answer buttons and passes on the chosen answer after a short delay.
 * A tap marks that button selected, animates the other button away and keeps the chosen one. It
 * then schedules finishAnswer 1500 ms later on the main handler. finishAnswer hides the view,
 * calls the listener and clears it. The answered flag lets only the first tap count, and
 * cancelHide removes the pending runnable when the owner moves on or closes early.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.video.data.entity.Question;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.orhanobut.logger.c;

/**
 * 问诊识别评论框
 */

public class QuestionView extends FrameLayout {
    interface OnQuestionNext {
        void onNext(String content);
    }

    private View separatorView;
    private Button answerOneButton;
    private Button answerTwoButton;
    private TextView contentText;
    private OnQuestionNext nextListener;
    /**
     * Set on the first tap and never reset, so each instance accepts a single answer.
     */
    private boolean answered = false;
    /**
     * Kept as one instance so cancelHide removes exactly the runnable that scheduleHide posted.
     */
    private Runnable hideRunnable = () -> finishAnswer();

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), HHResources.LayoutRes2.hh_comment_question_view, this);
        answerOneButton = findViewById(HHResources.IdRes2.answer_one);
        answerTwoButton = findViewById(HHResources.IdRes2.answer_two);
        separatorView = findViewById(HHResources.IdRes2.separator);
        contentText = findViewById(HHResources.IdRes2.content);
        answerOneButton.setOnClickListener(v -> onAnswerOneClick(v));
        answerTwoButton.setOnClickListener(v -> onAnswerTwoClick(v));
    }

    private void onAnswerOneClick(View v) {
        if (answered) {
            return;
        }
        answered = true;

        // Selection is set before the delay because getSelectedText later reads the buttons'
        // selected state to find the answer.
        answerOneButton.setSelected(true);
        // The other button plays the fading animation and ends GONE. The chosen one plays the
        // no-alpha variant and stays VISIBLE.
        hideAnswerTwo(true);
        hideAnswerOne(false);
        scheduleHide();
    }

    private void onAnswerTwoClick(View v) {
        if (answered) {
            return;
        }
        answered = true;
        answerTwoButton.setSelected(true);
        hideAnswerOne(true);
        hideAnswerTwo(false);
        scheduleHide();
    }

    void setQuestion(Question q) {
        // A null question leaves the layout's own texts in place.
        if (q != null) {
            contentText.setText(q.content);
            answerOneButton.setText(q.answerOne);
            answerTwoButton.setText(q.answerTwo);
        }
    }

    /**
     * Returns the label of the selected button, checking answer one first. Returns an empty string
     * when neither was tapped.
     */
    String getSelectedText() {
        if (answerOneButton.isSelected()) {
            return answerOneButton.getText().toString();
        } else if (answerTwoButton.isSelected()) {
            return answerTwoButton.getText().toString();
        } return "";
    }

    private void hideAnswerOne(final boolean hide) {
        final int animId = hide?HHResources.AnimRes.hh_comment_question_left :
                HHResources.AnimRes.hh_comment_question_left_no_alpha;
        Animation a = AnimationUtils.loadAnimation(getContext(), animId);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answerOneButton.setVisibility(hide?GONE:VISIBLE);
                // Either animation hides the separator, since at most one button remains visible.
                separatorView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        answerOneButton.startAnimation(a);
    }

    private void hideAnswerTwo(final boolean hide) {
        final int animId = hide?HHResources.AnimRes.hh_comment_question_right :
                HHResources.AnimRes.hh_comment_question_right_no_alpha;
        Animation a = AnimationUtils.loadAnimation(getContext(), animId);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answerTwoButton.setVisibility(hide?GONE:VISIBLE);
                separatorView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        answerTwoButton.startAnimation(a);
    }

    private void scheduleHide() {
        // Fires 1500 ms after the tap unless cancelHide removes it first.
        MainHandler.getMainHandler(getContext()).postDelayed(hideRunnable, 1500);
    }

    private void finishAnswer() {
        setVisibility(View.GONE);
        if (nextListener != null) {
            nextListener.onNext(getSelectedText());
            // Cleared after the call so the answer is reported at most once.
            nextListener = null;
        }
    }

    void setNextListener(OnQuestionNext nextListener) {
        this.nextListener = nextListener;
    }

    void cancelHide() {
        try {
            // Any exception from the handler lookup or removal is caught and passed to c.a.
            MainHandler.getMainHandler(getContext()).removeCallbacks(hideRunnable);
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }
}
