/*
 * Shows a bottom-sheet dialog that either confirms the account's current phone number or collects
 * a new one, then reports the choice through OnSetPhone. The static notify() sets things up in a
 * fixed order: setPhone, then setContentView (which wires the views and picks the first panel from
 * mPhone), then setListener, then show(). The content view holds three panels: the confirm panel
 * (mHaveView), the edit panel (mUpdateView) and the success panel (mSuccessView). Horizontal slide
 * animations move between these panels. Opening and closing animate the whole sheet up or down,
 * and the real dismiss is deferred until the closing animation ends.
 */
package com.galmenix.android.sdk.module.video.avchat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.user.UserSession;
import com.orhanobut.logger.c;

/**
 * Bottom sheet whose lifecycle runs through notify(); the constructor is private, so the dialog
 * can only be created there.
 */
public class NotifyPhoneCall extends Dialog {
    /**
     * Length in milliseconds of the whole-sheet slide-up and slide-down animations.
     */
    private static final int mAnimationDuration = 200;
    /**
     * Length in milliseconds of the horizontal slides between the confirm, edit and success
     * panels.
     */
    private static final int VIEW_ANIMATION = 320;

    View mContentView;
    /**
     * Set true when the closing animation starts and false when it ends, so dismiss() does not
     * start a second close animation while one is running.
     */
    boolean mIsAnimating = false;
    /**
     * Phone number on file; null means there is no usable number, and the dialog then opens
     * straight on the edit panel.
     */
    private String mPhone;
    private OnSetPhone mListener;
    private View mBackView;
    private EditText mEditText;
    private View mHaveView;
    private View mUpdateView;
    private View mSuccessView;
    private TextView mCancelView;
    private TextView mSuccessTips;

    private NotifyPhoneCall(Context context) {
        super(context, R.style.HHUI_BottomSheet);
    }

    /**
     * Runs when show() first creates the dialog, so these window attributes are applied before the
     * sheet is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置宽度为屏宽, 靠近屏幕底部
        final Window window = getWindow();
        // Removes the decor view's default padding so that MATCH_PARENT width really spans the
        // screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        setCanceledOnTouchOutside(true);
        // Back presses and taps outside the sheet come here. The listener gets onCancel first, and
        // then dismiss() is called, which is the animated override below rather than an immediate
        // close.
        setOnCancelListener(dialog -> {
            try {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dialog.dismiss();
            }catch (Exception e) {
                c.a(e.toString());
            }
        });
    }

    /**
     * Inflates with a null parent so that mContentView is the layout root. parserView must run
     * before super.setContentView, and it reads mPhone, so setPhone has to be called before this
     * method.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        parserView();
        super.setContentView(mContentView);
    }

    void setListener(OnSetPhone listener) {
        mListener = listener;
    }

    /**
     * Normalises the account value. An empty value, or one that starts with "hh" or "kb" in any
     * letter case, is stored as null. For example, "HK88" is kept, but "Hh12" and "KB9" both
     * become null, so the dialog asks for a new number.
     */
    void setPhone(String phone) {
        if(TextUtils.isEmpty(phone)) {
            mPhone = null;
        }else {
            try {
                if(phone.toLowerCase().startsWith("hh") ||
                        phone.toLowerCase().startsWith("kb")) {
                    mPhone = null;
                }else {
                    mPhone = phone;
                }
            }catch (Exception e) {
                c.a(e.toString());
                mPhone = null;
            }
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Unlike the layout-ID overload, this one does not call parserView, so the panel fields stay
     * unset and the click handlers are not wired.
     */
    @Override
    public void setContentView(@NonNull View view) {
        mContentView = view;
        super.setContentView(view);
    }

    /**
     * Slides the sheet up from one full own-height below its resting place (a Y fraction of 1 down
     * to 0) while fading in. fillAfter keeps it at the final position.
     */
    private void animateUp() {
        if (mContentView == null) {
            return;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.addAnimation(alphaAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(mAnimationDuration);
        set.setFillAfter(true);
        mContentView.startAnimation(set);
    }

    /**
     * Reverse of animateUp: the sheet slides down by its own height and fades out. The actual
     * window dismissal waits for the end of this animation.
     */
    private void animateDown() {
        if (mContentView == null) {
            return;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1.f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.addAnimation(alphaAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(mAnimationDuration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                // Runs super.dismiss in a posted task rather than inside the animation-end
                // callback. The super call matters, because calling dismiss() here would re-enter
                // the animated override.
                mContentView.post(()->{
                    try {
                        NotifyPhoneCall.super.dismiss();
                    }catch (Exception e) {
                        c.a(e.toString());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(set);
    }

    /**
     * super.show triggers onCreate on first display, then the sheet animates in. With no stored
     * phone, the edit panel is already showing, so the keyboard is requested after a 100 ms delay
     * to let the window attach.
     */
    @Override
    public void show() {
        super.show();
        animateUp();
        if(TextUtils.isEmpty(mPhone)) {
            if (mContentView != null) {
                mContentView.postDelayed(()->showKeyboard(), 100);
            }
        }
    }

    /**
     * Every dismissal path (cancel button, outside tap, back press) comes through here. A call
     * made while the closing animation is marked as running is ignored.
     */
    @Override
    public void dismiss() {
        if (mIsAnimating) {
            return;
        }
        animateDown();
    }

    /**
     * Caches the panel views and wires the buttons. The "update phone" button takes the confirm
     * panel to the edit panel: it slides the confirm panel out to the left, slides the edit panel
     * in from the right, opens the keyboard and shows the back button.
     */
    private void parserView() {
        mBackView = mContentView.findViewById(R.id.hh_notify_back);
        mEditText = mContentView.findViewById(R.id.hh_edit_phone);
        mHaveView = mContentView.findViewById(R.id.hh_notify_view);
        mUpdateView = mContentView.findViewById(R.id.hh_update_layout);
        mSuccessView = mContentView.findViewById(R.id.hh_success_layout);
        mCancelView = mContentView.findViewById(R.id.hh_notify_cancel);
        mSuccessTips = mContentView.findViewById(R.id.hh_notify_success_text);
        mContentView.findViewById(R.id.hh_phone_update).setOnClickListener(view->{
            mEditText.requestFocus();
            hiddenHome();
            updateViewAnimation();
            showKeyboard();
            mBackView.setVisibility(View.VISIBLE);
        });
        mBackView.setOnClickListener(view->doBackClick());
        mContentView.findViewById(R.id.hh_use_phone).setOnClickListener(view->doUsePhone());
        mCancelView.setOnClickListener(view->doCancelClick());
        mContentView.findViewById(R.id.hh_update_btn).setOnClickListener(view->doUpdateClick());

        // With a phone, both labels are filled from string formats that take the number, and the
        // confirm panel stays as laid out. Without one, the edit panel is shown at once and the
        // confirm panel is removed from layout.
        if(!TextUtils.isEmpty(mPhone)) {
            TextView text = mContentView.findViewById(R.id.hh_notify_have_text);
            text.setText(getContext().getString(R.string.hh_notify_phone_text, mPhone));
            TextView notify = mContentView.findViewById(R.id.hh_notify_text);
            notify.setText(getContext().getString(R.string.hh_notify_update_phone_tips, mPhone));
        }else {
            mUpdateView.setVisibility(View.VISIBLE);
            mHaveView.setVisibility(View.GONE);
            TextView notify = mContentView.findViewById(R.id.hh_notify_text);
            notify.setText(R.string.hh_notify_new_phone_tips);
        }
    }

    /**
     * Shows a short toast centred on screen; an empty message shows nothing.
     */
    private void errorTips(String tips) {
        if(TextUtils.isEmpty(tips)) {
            return;
        }
        Toast toast = Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Accepts any input of at least 6 characters. The success label is chosen before mPhone is
     * overwritten, because whether mPhone was empty is what separates adding a number from
     * changing one. This only fills in the label; the success panel appears when showSuccessView
     * is called.
     */
    private void doUpdateClick() {
        String phone = mEditText.getText().toString();
        if(!TextUtils.isEmpty(phone) && phone.length() >= 6) {
            hiddenKeyboard(mEditText);
            mBackView.setVisibility(View.INVISIBLE);
            if(TextUtils.isEmpty(mPhone)) {
                mSuccessTips.setText(
                        getContext().getString(R.string.hh_notify_success_tips_text, "添加手机号码成功，"));
            }else {
                mSuccessTips.setText(
                        getContext().getString(R.string.hh_notify_success_tips_text, "修改号码成功，"));
            }

            mPhone = phone;
            if (mListener != null) {
                mListener.onPhone(mPhone);
            }
        }else {
            errorTips("请输入6-11位电话号码");
        }
    }

    /**
     * Confirms the stored number as is. The success text is formatted with an empty prefix, and
     * the listener receives the current mPhone unchanged.
     */
    private void doUsePhone() {
        mSuccessTips.setText(
                getContext().getString(R.string.hh_notify_success_tips_text, ""));
        if(mListener != null) {
            mListener.onPhone(mPhone);
        }
    }

    /**
     * Public, so callers decide when success is shown. It sets the final visibilities, then slides
     * the confirm panel out to the left, the success panel in from the right and the edit panel
     * out to the left, and it hides the cancel button while keeping its space.
     */
    public void showSuccessView() {
        mSuccessView.setVisibility(View.VISIBLE);
        mHaveView.setVisibility(View.GONE);
        mUpdateView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.INVISIBLE);
        hiddenHome();
        successViewAnimation();
        hiddenUpdate(-1f);
    }

    private void doCancelClick() {
        if(mListener != null) {
            mListener.onCancel();
        }
        dismiss();
    }

    /**
     * Back button on the edit panel: it restores the confirm panel, closes the keyboard and
     * removes the back button from layout.
     */
    private void doBackClick() {
        resumeInit();
        hiddenKeyboard(mEditText);
        mBackView.setVisibility(View.GONE);
    }

    /**
     * Slides the edit panel out to the right, and slides the confirm panel back in from one
     * parent-width to the left. The confirm panel is made visible first so the incoming slide can
     * be seen. Both this animation's end and hiddenUpdate's end set the edit panel to GONE.
     */
    private void resumeInit() {
        hiddenUpdate(1f);
        if(mHaveView == null) {
            return;
        }
        mHaveView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0.f,
                Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(VIEW_ANIMATION);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mUpdateView.setVisibility(View.GONE);
                    c.a("animation end");
                }catch (Exception e) {
                    c.a(e.toString());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHaveView.startAnimation(set);
    }

    /**
     * Makes the success panel visible, then slides it in from one parent-width to the right.
     * fillAfter holds it at its resting position.
     */
    private void successViewAnimation() {
        if(mSuccessView == null) {
            return;
        }
        mSuccessView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.f,
                Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(VIEW_ANIMATION);
        set.setFillAfter(true);
        mSuccessView.startAnimation(set);
    }

    /**
     * margin is the end X offset as a fraction of the parent's width: 1 slides the edit panel out
     * to the right, and -1 to the left. fillAfter is false, so the view would jump back, but it is
     * set to GONE when the animation ends.
     */
    private void hiddenUpdate(float margin) {
        if(mUpdateView == null) {
            return;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, margin,
                Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(VIEW_ANIMATION);
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mUpdateView.setVisibility(View.GONE);
                }catch (Exception e) {
                    c.a(e.toString());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mUpdateView.startAnimation(set);
    }

    /**
     * Slides the confirm panel one parent-width to the left, then removes it from layout when the
     * animation ends. fillAfter is false for the same reason as in hiddenUpdate.
     */
    private void hiddenHome() {
        if(mHaveView == null) {
            return;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(VIEW_ANIMATION);
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mHaveView.setVisibility(View.GONE);
                }catch (Exception e) {
                    c.a(e.toString());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHaveView.startAnimation(set);
    }

    /**
     * Makes the edit panel visible, then slides it in from the right edge. fillAfter keeps it in
     * place afterwards.
     */
    private void updateViewAnimation() {
        if(mUpdateView == null) {
            return;
        }
        mUpdateView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.f,
                Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(VIEW_ANIMATION);
        set.setFillAfter(true);
        mUpdateView.startAnimation(set);
    }

    /**
     * Wraps doOpenKeyboard so that a failure to show the keyboard never breaks the click handler
     * or the delayed task that calls it.
     */
    private void showKeyboard() {
        try {
            doOpenKeyboard();
        }catch (Exception e) {
            c.a(e.toString());
        }
    }

    private void doOpenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard's current state rather than only showing it.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }catch (Exception e){
            c.a(e.toString());
        }
    }

    /**
     * Does nothing when the view is missing or not attached, because hiding needs the view's
     * window token.
     */
    private void hiddenKeyboard(View view) {
        try {
            if(view == null || view.getWindowToken() == null) {
                return;
            }
            final InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch (Exception e){
            c.a(e.toString());
        }
    }

    /**
     * Creates, configures and shows the dialog in the order its setup needs, with the stored phone
     * read from UserSession. If show() throws, the listener is told via onCancel, and the dialog
     * is still returned.
     */
    public static NotifyPhoneCall notify(Context context, OnSetPhone listener) {
        NotifyPhoneCall phone = new NotifyPhoneCall(context);
        phone.setPhone(UserSession.getAccount(context));
        phone.setContentView(R.layout.hh_notify_phone_view);
        phone.setListener(listener);
        try {
            phone.show();
        }catch (Exception e) {
            listener.onCancel();
        }
        return phone;
    }

    /**
     * Receives the outcome. onPhone is called with the number the user confirmed or typed in.
     * onCancel is called from the cancel button, from back presses or taps outside the sheet, or
     * when notify() fails to show the dialog.
     */
    public interface OnSetPhone {
        void onPhone(String phone);
        void onCancel();
    }
}
