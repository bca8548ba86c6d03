/*
 * Base for bottom-anchored dialogs that slide in and out. setContentView inflates the layout,
 * keeps its root in contentView and calls the subclass's initViews, so a subclass must call it
 * before show. show plays a 200 ms slide-up and fade-in on contentView. dismiss plays the reverse
 * and ends the dialog only after that animation finishes, then calls endListener if one is set.
 * The dismissing flag ignores further dismiss calls while the exit animation runs.
 */
package com.galmenix.android.sdk.module.video.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources;
import com.orhanobut.logger.c;

/**
 * Dialog基类
 */

public abstract class HHCommentBaseDialog extends Dialog {
    protected View contentView;
    private HHCommentEndListener endListener;
    private boolean dismissing = false;

    public HHCommentBaseDialog(@NonNull Context context) {
        super(context, HHResources.StyleRes.HHUI_BottomSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero decor padding, MATCH_PARENT width and bottom gravity make the sheet span the full
        // width at the bottom edge.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Neither the back key nor an outside tap can cancel. Closing goes through dismiss, which
        // runs the exit animation.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent gives the root view that the animations target. Layout
        // params on the XML root are not applied.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        showEnterAnimation();
    }

    @Override
    public void dismiss() {
        // Calls made after the exit animation has started are ignored, so they cannot restart it.
        if (dismissing) {
            return;
        }
        showExitAnimation();
    }

    private void showEnterAnimation() {
        if (contentView == null) {
            return;
        }
        // Arguments come in type/value pairs. X stays at 0 while y moves from 1 (one full own
        // height below) to 0, so the view rises into place.
        Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        Animation aa = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(ta);
        set.addAnimation(aa);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        // fillAfter keeps the final transform once the 200 ms run ends.
        set.setFillAfter(true);

        contentView.startAnimation(set);
    }

    private void showExitAnimation() {
        if (contentView == null) {
            return;
        }
        Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        Animation aa = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(ta);
        set.addAnimation(aa);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The real dismissal is posted to run after the animation callback returns, not
                // inside it.
                contentView.post(()->dismissDialog());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contentView.startAnimation(set);
    }

    /**
     * Calls Dialog.dismiss directly, bypassing the animated override in this class. Any exception
     * from it or from the end listener is caught and passed to c.a.
     */
    private void dismissDialog() {
        try {
            super.dismiss();
            if (endListener != null) {
                endListener.end();
            }
        } catch(Exception e) {
            c.a(e.toString());
        }
    }

    protected abstract void initViews();
}
