/*
 * Runs the post-call feedback flow inside one bottom dialog: a question, then a star rating with
 * tags, then a result panel, with a side path to a complaint form. Child views report back through
 * listeners set in initViews. Each step reveals the next view and sends data through a lazily
 * created CommentDC keyed by callResult.orderId. show2 is the only way to build the dialog, and it
 * assigns callResult before setContentView because initViews reads it. Closing or asking for a
 * recall dismisses the dialog and notifies the OnCommentListener.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.video.data.CommentDC;
import com.galmenix.android.sdk.module.video.data.entity.CallResult;
import com.orhanobut.logger.c;

/**
 * Dialog
 */
public class HHCommentDialog extends HHCommentBaseDialog {
    public interface OnCommentListener {
        void onClose();
        void onRecall();
    }

    private CallResult callResult;
    private QuestionView questionView;
    private RatingView ratingView;
    private ResultView resultView;
    private Button complainButton;
    private FeedbackView feedbackView;
    private OnCommentListener commentListener;
    private TextView titleView;
    private CommentDC commentData;

    /**
     * Private, so instances come only from show2, which sets the fields initViews needs.
     */
    private HHCommentDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        findViewById(HHResources.IdRes2.close).setOnClickListener(v -> onCloseClick(v));
        titleView = findViewById(HHResources.IdRes2.title);
        feedbackView  = findViewById(HHResources.IdRes2.feedback);
        resultView = findViewById(HHResources.IdRes2.result);
        ratingView = findViewById(HHResources.IdRes2.rating);
        questionView = findViewById(HHResources.IdRes2.question);
        questionView.setNextListener(content -> onQuestionAnswered(content));
        ratingView.setNextListener((score, content)-> onRatingChanged(score, content));
        complainButton = findViewById(HHResources.IdRes2.complain);
        complainButton.setOnClickListener(v -> onComplainClick(v));
        feedbackView.setNextListener((content, phone) -> onFeedbackSubmitted(content, phone));
        resultView.setResultNext(new ResultView.OnResultNext() {
            @Override
            public void onClose() {
                closeComment();
            }

            @Override
            public void onChange() {
                requestRecall();
            }
        });

        // callResult is null only when show2 was given null. The child views then keep their
        // layout defaults, and none of the submit methods send anything.
        if (callResult != null) {
            questionView.setQuestion(callResult.question);
            ratingView.setRateContents(callResult.rateContentList);
        }
    }

    private void onCloseClick(View v) {
        closeComment();
    }

    private void onQuestionAnswered(String content) {
        // QuestionView hides itself before calling back, so answering swaps it for the rating
        // view. The answer text is sent right away.
        ratingView.setVisibility(View.VISIBLE);
        createComment(content);
    }

    private void onRatingChanged(int rating, String content) {
        // Only a score of 5 counts as good. For example, 4 stars shows the bad result and keeps
        // the complaint button visible.
        boolean good = rating >= 5;
        resultView.showResult(good);
        if (good) {
            complainButton.setVisibility(View.GONE);
        }

        resultView.setVisibility(View.VISIBLE);
        submitRating(rating, content);
    }

    private void onComplainClick(View v) {
        showComplaint();
    }

    /**
     * A submitted complaint always leads to the bad result panel, with the complaint button
     * removed.
     */
    private void onFeedbackSubmitted(String content, String phone) {
        submitFeedback(content, phone);
        resultView.showBadResult();
        complainButton.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
    }

    private void closeComment() {
        try {
            // dismiss only starts the exit animation and returns, so the listener runs while the
            // dialog is still on screen.
            dismiss();
            if (commentListener != null) {
                commentListener.onClose();
            }
            // Removes a pending question auto-advance so it cannot fire after closing.
            questionView.cancelHide();
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    private void requestRecall() {
        try {
            dismiss();
            if (commentListener != null) {
                commentListener.onRecall();
            }
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    private void showComplaint() {
        // Cancels a pending question auto-advance, which would otherwise reveal the rating view
        // over the complaint form.
        questionView.cancelHide();
        feedbackView.setVisibility(View.VISIBLE);
        questionView.setVisibility(View.GONE);
        ratingView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        complainButton.setVisibility(View.GONE);
        titleView.setText("投诉");
    }

    public static HHCommentDialog show2(Context context, CallResult callResult, OnCommentListener listener) {
        HHCommentDialog dialog = new HHCommentDialog(context);
        dialog.callResult = callResult;
        dialog.commentListener = listener;
        try {
            // Any exception from inflating or showing is caught and passed to c.a, and the dialog
            // is returned either way.
            dialog.setContentView(HHResources.LayoutRes2.hh_doctor_comment_layout);
            dialog.show();
        } catch (Exception e) {
            c.a(e.getMessage());
        }
        return dialog;
    }

    private void createComment(String content) {
        if (callResult != null && callResult.question != null) {
            // Sent only when the call result carries a question, since its id is part of the
            // request. No result callback is passed.
            getCommentData().create(callResult.orderId, callResult.question.id, content, null);
        }
    }

    private void submitRating(int rating, String content) {
        if (callResult != null) {
            getCommentData().rate(callResult.orderId, content, rating, null);
        }
    }

    private void submitFeedback(String content, String phone) {
        if (callResult != null) {
            // Content and phone are joined with a comma. For example, content "late" with an empty
            // phone sends "late,".
            getCommentData().feedback(callResult.orderId, content + "," + phone, null);
        }
    }

    /**
     * Created on first use and reused for all three requests.
     */
    private CommentDC getCommentData() {
        if (commentData == null) {
            commentData = new CommentDC(getContext());
        }
        return commentData;
    }
}
