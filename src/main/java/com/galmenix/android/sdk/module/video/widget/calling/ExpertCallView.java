/*
 * Call screen for an expert. It inflates the expert calling layout and exposes the expert icon and
 * name views for callers to fill. It attaches accept and refuse listeners and runs the WaitView
 * animation through startWait and stopWait. On TV and sound devices, the accept and refuse buttons
 * get icons drawn above their text.
 */
package com.galmenix.android.sdk.module.video.widget.calling;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.uikit.widget.WaitView;

public class ExpertCallView extends FrameLayout {
    private ImageView expertIcon;
    private TextView expertName;
    private WaitView expertWait;

    public ExpertCallView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View layout = inflate(getContext(), HHResources.LayoutRes2.hh_expert_calling_layout, this);
        expertIcon = layout.findViewById(HHResources.IdRes2.expert_icon);
        expertName = layout.findViewById(HHResources.IdRes2.expert_name);
        expertWait = layout.findViewById(HHResources.IdRes2.expert_wait);

        if (GlobalConfig.isTvDevice() || GlobalConfig.isSoundDevice()) {
            // Drawables are loaded only when both expert buttons exist in the inflated layout.
            if (findViewById(HHResources.IdRes2.expert_accept) != null && findViewById(HHResources.IdRes2.expert_refuse) != null) {
                Drawable refuseDrawable = getContext().getResources().getDrawable(HHResources.DrawableRes.hp_doctor_refuse_tv_btn);
                Drawable acceptDrawable = getContext().getResources().getDrawable(HHResources.DrawableRes.hp_doctor_receive_tv_btn);
                ((Button) findViewById(HHResources.IdRes2.expert_accept)).setCompoundDrawablesWithIntrinsicBounds(null, acceptDrawable, null, null);
                ((Button) findViewById(HHResources.IdRes2.expert_refuse)).setCompoundDrawablesWithIntrinsicBounds(null, refuseDrawable, null, null);
            }
        }
    }

    /**
     * A null listener is skipped, so any earlier accept listener stays attached.
     */
    public void setAcceptClickListener(OnClickListener onClickListener) {
        if (onClickListener != null)
            findViewById(HHResources.IdRes2.expert_accept).setOnClickListener(onClickListener);
    }

    /**
     * A null listener is skipped, so any earlier refuse listener stays attached.
     */
    public void setRefuseClickListener(OnClickListener onClickListener) {
        if (onClickListener != null)
            findViewById(HHResources.IdRes2.expert_refuse).setOnClickListener(onClickListener);
    }

    public TextView getExpertName() {
        return expertName;
    }

    public ImageView getExpertIcon() {
        return expertIcon;
    }

    public void startWait() {
        // Does nothing when the layout has no expert_wait view.
        if (expertWait != null) {
            expertWait.start();
        }
    }

    public void stopWait() {
        // The same null guard as startWait, so stop can be called even when no wait view exists.
        if (expertWait != null) {
            expertWait.stop();
        }
    }
}
