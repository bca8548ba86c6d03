/*
 * Shows a bottom-anchored, non-cancellable sheet that walks the user through one question, then a
 * star rating with optional text, then a thank-you panel. The static notify builds the dialog,
 * inflates the layout through the overridden setContentView, which binds views and wires
 * listeners, loads the question and ids into the view model, then shows the sheet and fills in the
 * answer texts. Answer taps call create, and the endCreate callback switches panels; rating commit
 * calls satisfy, and endSatisfy shows the thanks and schedules a close. Every dismiss is routed
 * through a slide-down animation, and the real close and end listener run after it.
 */
package com.galmenix.android.sdk.module.video.avchat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.module.video.comment.HHCommentEndListener;
import com.galmenix.android.sdk.module.video.data.entity.Question;
import com.galmenix.android.sdk.module.video.avchat.viewModel.CommentVM;
import com.galmenix.android.sdk.module.video.avchat.viewModel.HHCommentProcessListener;
import com.galmenix.android.sdk.uikit.widget.HHCircleTickView;
import com.galmenix.android.sdk.uikit.widget.ratingbar.HHScaleRatingBar;
import com.orhanobut.logger.Logger;

public class NotifyEvaluation extends Dialog {

    /**
     * Length in milliseconds of both the slide-up and slide-down animations.
     */
    private static final int mAnimationDuration = 200;

    /**
     * Holds the question, rating and ids; its process callbacks drive the panel switches below.
     */
    private CommentVM mCommentVM;

    private ImageButton mCloseBtn;

    private TextView mTitleLabel;

    private TextView mContentLabel;

    private LinearLayout mTipHospitalLayout;

    private HHCircleTickView mTipBetterTickView;

    private LinearLayout mTipBetterLayout;

    private Button mAnswerOneBtn;

    private Button mAnswerTwoBtn;

    private Button mToRatingBtn;

    private Button mRatingBtn;

    private LinearLayout mRatingLayout;

    /**
     * 评分内容
     */
    private EditText mRatingTxt;

    /**
     * 评分动态提示
     */
    private TextView mRatingTip;
    /**
     * 评价提交按钮
     */
    private Button mRatingCommitBtn;

    private LinearLayout mThanksLayout;

    private HHCircleTickView mThanksTickView;

    /**
     * Root of the inflated layout; it stays null until setContentView runs, and both animations
     * return early while it is null.
     */
    View mContentView;

    /**
     * True only while the slide-down runs, so repeated dismiss calls in that window are dropped
     * instead of restarting the animation.
     */
    boolean mIsAnimating = false;

    /**
     * Called after the window really closes, or from notify when showing fails.
     */
    HHCommentEndListener mEndListener;



    public NotifyEvaluation(@NonNull Context context) {
        // The view model gets this context now; notify replaces it later through setContext.
        super(context, R.style.HHUI_BottomSheet);
        mCommentVM = new CommentVM(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing decor padding and using full width, wrap height and bottom gravity pins the
        // sheet edge to edge along the bottom of the screen.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // Outside touches and back are both blocked, so the close button and the post-rating timer
        // are the shown ways to close.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and kept in mContentView for the animations; the layout must
        // contain every id initUI looks up, or the listener setup hits a null view.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(mContentView);
        initUI();
    }

    private void initUI() {
        mCloseBtn = (ImageButton) mContentView.findViewById(R.id.close);
        // Goes through the animated dismiss override, not the plain Dialog close.
        mCloseBtn.setOnClickListener(v -> NotifyEvaluation.this.dismiss());
        mTitleLabel = (TextView) mContentView.findViewById(R.id.title);

        mTipHospitalLayout = (LinearLayout) mContentView.findViewById(R.id.tip_hospital_layout);
        mContentLabel = (TextView) mContentView.findViewById(R.id.content);
        mAnswerOneBtn = (Button) mContentView.findViewById(R.id.answerOne);
        mAnswerTwoBtn = (Button) mContentView.findViewById(R.id.answerTwo);
        // Both answer buttons share one handler, which tells them apart by view id.
        mAnswerOneBtn.setOnClickListener(NotifyEvaluation.this::onClickAnswer);
        mAnswerTwoBtn.setOnClickListener(NotifyEvaluation.this::onClickAnswer);
        mToRatingBtn = (Button) mContentView.findViewById(R.id.ratingButton);
        // The two rating buttons on different panels open the same rating panel.
        mToRatingBtn.setOnClickListener(NotifyEvaluation.this::onClickToRating);

        mTipBetterLayout = (LinearLayout) mContentView.findViewById(R.id.better_layout);
        mTipBetterTickView = (HHCircleTickView) mContentView.findViewById(R.id.tickView);
        mRatingBtn = (Button) mContentView.findViewById(R.id.ratingButton2);
        mRatingBtn.setOnClickListener(NotifyEvaluation.this::onClickToRating);
        mRatingLayout = (LinearLayout) mContentView.findViewById(R.id.rating_layout);
        ((HHScaleRatingBar) mContentView.findViewById(R.id.ratingbar))
                .setOnRatingChangeListener((bar, rating) -> {
                    // The rating is cut to an int, so 3.5 becomes 3, and the tip text is refreshed
                    // at once.
                    mCommentVM.setRating((int) rating);
                    setRatingTip();
                });
        mRatingTxt = (EditText) mContentView.findViewById(R.id.rating_txt);
        mRatingTip = (TextView) mContentView.findViewById(R.id.rating_tip);
        mRatingCommitBtn = (Button) mContentView.findViewById(R.id.rating_btn);
        mRatingCommitBtn.setOnClickListener(v -> onClickRatingCommit());

        mThanksLayout = (LinearLayout) mContentView.findViewById(R.id.evaluate_complete_layout);
        mThanksTickView = (HHCircleTickView) mContentView.findViewById(R.id.thanks_tick);

        // endCreate fires after an answer is submitted, and endSatisfy after a rating is
        // submitted.
        mCommentVM.setListener(new HHCommentProcessListener() {
            @Override
            public void endCreate() {
                answerSwitchView();
            }

            @Override
            public void endSatisfy() {
                ratingCompleteSwitchView();
            }
        });

        // The tip shown first is the one for the rating the view model starts with.
        setLocalTitle(R.string.hh_comment_main_title);
        setRatingTip();
    }

    private void setRatingTip(){
        mRatingTip.setText(mCommentVM.getRatingTip(mCommentVM.getRating()));
    }

    private void setupData() {
        // Without a question, the buttons and content label keep their layout text.
        if(mCommentVM.getQuestion() == null)
            return;
        mAnswerOneBtn.setText(mCommentVM.getAnswerOne());
        mAnswerTwoBtn.setText(mCommentVM.getAnswerTwo());
        mContentLabel.setText(mCommentVM.getQuestionContent());
    }


    public void setEndListener(HHCommentEndListener endListener) {
        mEndListener = endListener;
    }

    public void onClickAnswer(View v) {
        int viewId = v.getId();
        String answer = null;
        // An unknown view id leaves answer null, and it is still passed to create().
        if (viewId == R.id.answerOne) {
            answer = mCommentVM.getAnswerOne();
        } else if (viewId == R.id.answerTwo) {
            answer = mCommentVM.getAnswerTwo();
        }
        // The tapped button keeps its selected state; the other button is not deselected.
        v.setSelected(true);
        mCommentVM.create(answer);
    }

    public void onClickToRating(View v) {
        // Both earlier panels are hidden, so this works whether it was opened from the question
        // panel or from the follow-up panel.
        mTipHospitalLayout.setVisibility(View.GONE);
        mTipBetterLayout.setVisibility(View.GONE);
        mRatingLayout.setVisibility(View.VISIBLE);
        setLocalTitle(R.string.hh_comment_satisfaction_title);
    }

    public void onClickRatingCommit() {
        String desc = mRatingTxt.getText().toString();
        // Commit does nothing until a rating above zero is chosen; the description may be empty.
        if (mCommentVM.getRating() > 0) {
            mCommentVM.satisfy(desc);
        }
    }

    private void answerSwitchView() {
        mTipHospitalLayout.setVisibility(View.GONE);
        // Reached from endCreate once the answer has been handled.
        mTipBetterLayout.setVisibility(View.VISIBLE);
        mTipBetterTickView.playTickAnimation();
    }

    private void ratingCompleteSwitchView() {
        mTipBetterLayout.setVisibility(View.GONE);
        mRatingLayout.setVisibility(View.GONE);
        mThanksLayout.setVisibility(View.VISIBLE);
        mThanksTickView.playTickAnimation();
        // The no-argument Handler uses the current thread's looper; after 2000 ms the close runs
        // through the animated dismiss.
        Handler handler = new Handler();
        handler.postDelayed(this::dismiss, 2000L);
    }

    private void setLocalTitle(int rid) {
        mTitleLabel.setText(rid);
    }

    @Override
    public void show() {
        // The window is shown first so the content view is attached before the slide-up starts.
        super.show();
        animateUp();
    }

    @Override
    public void dismiss() {
        // A dismiss during the slide-down is ignored; calls before or after it start a new
        // slide-down.
        if(mIsAnimating) return;
        animateDown();
    }

    /**
     * Returns null when there is no question; otherwise it returns the dialog even if show failed,
     * in which case the listener has already been told.
     */
    public static NotifyEvaluation notify(Context context, Question question, String order_id, String doctor_id, HHCommentEndListener listener) {
        if (question == null) return null;
        NotifyEvaluation notifyDialog = new NotifyEvaluation(context);
        notifyDialog.setContentView(R.layout.hh_comment_main);
        // The view model is filled before show, and setupData reads the question afterwards, so
        // this order must hold.
        notifyDialog.mCommentVM.setContext(context);
        notifyDialog.mCommentVM.setQuestion(question);
        notifyDialog.mCommentVM.setOrderId(order_id);
        notifyDialog.mCommentVM.setDoctorId(doctor_id);
        notifyDialog.setEndListener(listener);
        try {
            notifyDialog.show();
            // setupData runs only after show, so a failure in either one skips the rest and
            // notifies the listener.
            notifyDialog.setupData();
        } catch (Exception e) {
            if (listener != null) listener.end();
        }
        return notifyDialog;
    }

    private void animateUp() {
        if(null == mContentView) return;
        // Moves from one full own height below its place up to its place while fading in;
        // fillAfter keeps the final position.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,0);
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(ta);
        animationSet.addAnimation(aa);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(mAnimationDuration);
        animationSet.setFillAfter(true);
        mContentView.startAnimation(animationSet);
    }

    private void animateDown() {
        if(mContentView == null) return;
        // The reverse of animateUp: it moves from its place down by its own full height while
        // fading out.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0
                ,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,1f);
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(ta);
        animationSet.addAnimation(aa);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(mAnimationDuration);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is set when the animation actually starts, not when animateDown is
                // called.
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                // the real dismiss runs once the slide-out animation has finished
                mContentView.post(() -> {
                    try {
                        dismissSuper();
                        if(null != mEndListener) mEndListener.end();
                    } catch (Exception e) {
                        Logger.a(e.toString());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animationSet);
    }

    private void dismissSuper() {
        // Bypasses the animated override; this is the only path to Dialog.dismiss in this class.
        super.dismiss();
    }
}
