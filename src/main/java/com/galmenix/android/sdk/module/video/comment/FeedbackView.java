/*
 * Collects complaint text and an optional phone number, then hands both to a listener once the
 * user commits. The constructor inflates the layout, and the commit button drives submit. Submit
 * refuses empty content with a centered toast; otherwise it hides the keyboard, hides this view
 * and calls the listener. The listener has to be set through setNextListener first, because a
 * commit with content does nothing further while it is null.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;
import com.galmenix.android.sdk.uikit.utils.UiUtils;
import com.galmenix.android.sdk.uikit.widget.HHEditText;
import com.orhanobut.logger.c;

public class FeedbackView extends FrameLayout {
    interface OnFeedbackNext {
        void onNext(String content, String phone);
    }

    private HHEditText phoneInput;
    private HHEditText contentInput;
    /**
     * Receives the complaint content and the phone text. While it is null, a commit stops after
     * the empty-content check.
     */
    private OnFeedbackNext nextListener;

    public FeedbackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Any exception during inflation or view lookup is caught and passed to c.a instead of
        // leaving the constructor.
        try {
            inflate(getContext(), HHResources.LayoutRes2.hh_comment_feedback_layout, this);
            this.findViewById(HHResources.IdRes2.commit_btn).setOnClickListener(v -> onCommitClick(v));
            contentInput = this.findViewById(HHResources.IdRes2.content);
            phoneInput = this.findViewById(HHResources.IdRes2.phone);
            // Only phones in landscape get the hh_feedback_content_height_l height for the content
            // box. Tablets keep the layout's height in both orientations.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !DeviceUtils.isPad(getContext())) {
                ViewGroup.LayoutParams lp = contentInput.getLayoutParams();
                lp.height = getContext().getResources().getDimensionPixelSize(HHResources.DimenRes.hh_feedback_content_height_l);
                contentInput.setLayoutParams(lp);
            }
        } catch (Exception e) {
            c.a("FeedbackView error:" + e.getLocalizedMessage());
        }
    }

    private void onCommitClick(View v) {
        submit();
    }

    private void submit() {
        // TextUtils.isEmpty treats null and zero-length text alike, so content made only of spaces
        // still passes.
        if (TextUtils.isEmpty(contentInput.getText())) {
            showToast("请填写投诉的内容");
            return;
        }

        if (nextListener != null) {
            // 隐藏键盘
            UiUtils.hideKeyboardForFocus(getContext());
            Editable e = contentInput.getText();
            if (e != null) {
                // The view hides itself before notifying, so the listener can show another panel
                // in its place.
                setVisibility(GONE);
                nextListener.onNext(e.toString(), getPhone());
            }
        }
    }

    private String getPhone() {
        // The phone is optional. Missing text yields an empty string rather than null, so the
        // caller's comma join never contains the word null.
        Editable e = phoneInput.getText();
        if(e != null) {
            return e.toString();
        }
        return "";
    }

    /**
     * Protected, so a subclass may override how prompts appear. The short toast is centered on
     * screen.
     */
    protected void showToast(String s) {
        Toast toast = Toast.makeText(getContext(), s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    void setNextListener(OnFeedbackNext nextListener) {
        this.nextListener = nextListener;
    }

}
