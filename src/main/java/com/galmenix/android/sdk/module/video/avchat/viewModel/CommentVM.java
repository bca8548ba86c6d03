/*
 * Holds the state of the post-call evaluation screen (order, doctor id, question and star rating)
 * and submits answers through CommentDC. create and satisfy notify the listener first and then
 * send a request whose result is ignored.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.content.Context;
import android.util.Log;

import com.galmenix.android.sdk.SdkResources;
import com.galmenix.android.sdk.module.video.data.CommentDC;
import com.galmenix.android.sdk.module.video.data.entity.Question;
import com.galmenix.android.sdk.vm.HHViewModel;

public class CommentVM extends HHViewModel {
    private HHCommentProcessListener mListener;
    private String mOrderId;
    private String mDoctorId;
    private Question mQuestion;
    /**
     * Defaults to the top rating of 5 until setRating changes it.
     */
    private int mRating = 5;
    private CommentDC mDC;
    private String[] mRatingTips;

    public CommentVM(Context context) {
        super(context);
        mDC = new CommentDC(context);
        mRatingTips = context.getResources().getStringArray(SdkResources.array.rating_tip_array);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }


    public void setListener(HHCommentProcessListener listener) {
        this.mListener = listener;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public void setDoctorId(String doctorId) {
        this.mDoctorId = doctorId;
    }

    public void setQuestion(Question question) {
        this.mQuestion = question;
    }

    public void setRating(int rating) {
        mRating = rating;
        Log.e("rating", "" + rating);
    }

    public String getAnswerOne() {
        if (mQuestion == null) return "";
        return mQuestion.answerOne;
    }

    public String getAnswerTwo() {
        if (mQuestion == null) return "";
        return mQuestion.answerTwo;
    }

    public String getQuestionContent() {
        if (mQuestion == null) return "";
        return mQuestion.content;
    }


    public Question getQuestion() {
        return mQuestion;
    }

    public int getRating() {
        return mRating;
    }

    /**
     * Maps ratings 1 to 5 onto array indexes 0 to 4, for example 3 onto index 2, so the array must
     * hold at least five entries; anything outside that range yields an empty string.
     */
    public String getRatingTip(int rating) {
        if (rating <= 0 || rating > 5) return "";
        return mRatingTips[rating - 1];
    }

    /**
     * A null answer sends nothing. The listener and the question must already be set, since the
     * listener is told before the request goes out.
     */
    public void create(String answer) {
        if (answer == null) return;
        mListener.endCreate();
        mDC.create(mOrderId, getQuestion().id, answer, (success, message) -> {

        });
    }

    /**
     * Sends the content with the current rating; the listener is notified before the request and
     * its outcome is ignored.
     */
    public void satisfy(String content) {
        mListener.endSatisfy();
        mDC.rate(mOrderId, content, getRating(), (success, message) -> {
        });
    }
}
