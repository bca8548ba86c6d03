/*
 * Call screen for a doctor call. It inflates the doctor calling layout and exposes the icon and
 * name views for callers to fill. setCaller switches between the caller side, with one cancel
 * button and connecting text, and the receiving side, with the bottom area and an accept hint.
 * showMultiWait instead shows the multi-party cancel button and hides accept and refuse. On TV and
 * sound devices, the buttons get icons above their text at construction. startWait and stopWait
 * run the WaitView animation and do nothing when the layout has none.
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

public class DoctorCallView extends FrameLayout {
    private ImageView doctorIcon;
    private TextView doctorName;

    private WaitView waitView;
    private TextView descriptionView;
    private View bottomLayout;
    private Button cancelButton;
    private Button cancelMultiButton;

    public DoctorCallView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View layout = inflate(getContext(), HHResources.LayoutRes2.hh_doctor_calling_layout, this);
        descriptionView = layout.findViewById(HHResources.IdRes2.des);
        doctorIcon = layout.findViewById(HHResources.IdRes2.icon);
        doctorName = layout.findViewById(HHResources.IdRes2.name);
        bottomLayout = layout.findViewById(HHResources.IdRes2.calling_bottom);
        cancelButton = layout.findViewById(HHResources.IdRes2.cancel);
        waitView = layout.findViewById(HHResources.IdRes2.wait);
        cancelMultiButton = layout.findViewById(HHResources.IdRes2.cancel_multi);

        // TV and sound layouts place the icon above each button's text. The refuse icon is shared
        // by both cancel buttons.
        if (GlobalConfig.isTvDevice() || GlobalConfig.isSoundDevice()) {
            Drawable refuseDrawable = getContext().getResources().getDrawable(HHResources.DrawableRes.hp_doctor_refuse_tv_btn);
            Drawable acceptDrawable = getContext().getResources().getDrawable(HHResources.DrawableRes.hp_doctor_receive_tv_btn);
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, refuseDrawable, null, null);
            cancelMultiButton.setCompoundDrawablesWithIntrinsicBounds(null, refuseDrawable, null, null);
            // Accept and refuse are looked up by id rather than kept in fields. They are restyled
            // only when the layout contains both.
            if (findViewById(HHResources.IdRes2.accept) != null && findViewById(HHResources.IdRes2.refuse) != null) {
                ((Button) findViewById(HHResources.IdRes2.accept)).setCompoundDrawablesWithIntrinsicBounds(null, acceptDrawable, null, null);
                ((Button) findViewById(HHResources.IdRes2.refuse)).setCompoundDrawablesWithIntrinsicBounds(null, refuseDrawable, null, null);
            }
        }
    }

    public void showMultiWait() {
        cancelMultiButton.setVisibility(VISIBLE);
        // Accept and refuse are looked up again here without a null check.
        findViewById(HHResources.IdRes2.accept).setVisibility(GONE);
        findViewById(HHResources.IdRes2.refuse).setVisibility(GONE);
        // This text replaces whatever setCaller wrote, so the order of the two calls decides which
        // description remains.
        setDescription(getContext().getString(HHResources.SdkStringIds.hh_multi_wait_doctor_join));
    }

    public void setCancelClickListener(OnClickListener onClickListener) {
        // A null listener is ignored, so an attached listener cannot be cleared here. The
        // multi-cancel setter below does pass null through.
        if (onClickListener != null)
            findViewById(HHResources.IdRes2.cancel).setOnClickListener(onClickListener);
    }

    public void setCancelMultiClickListener(OnClickListener onClickListener) {
        if (cancelMultiButton != null) {
            cancelMultiButton.setOnClickListener(onClickListener);
        }
    }

    public void setAcceptClickListener(OnClickListener onClickListener) {
        // Null is skipped, so the existing accept listener stays attached.
        if (onClickListener != null)
            findViewById(HHResources.IdRes2.accept).setOnClickListener(onClickListener);
    }

    public void setRefuseClickListener(OnClickListener onClickListener) {
        // Null is skipped, so the existing refuse listener stays attached.
        if (onClickListener != null)
            findViewById(HHResources.IdRes2.refuse).setOnClickListener(onClickListener);
    }

    public void setDescription(String text) {
        // Guards against a layout without the des id.
        if (descriptionView != null) {
            descriptionView.setText(text);
        }
    }

    public ImageView getDoctorIcon() {
        return doctorIcon;
    }

    public TextView getDoctorName() {
        return doctorName;
    }

    public void setCaller(boolean isCaller) {
        // The caller sees only cancel and the waiting-to-connect text. The receiving side sees the
        // bottom area and the accept hint instead, with cancel hidden.
        if (isCaller) {
            bottomLayout.setVisibility(GONE);
            cancelButton.setVisibility(VISIBLE);
            // Passing a string resource id makes the TextView resolve the text itself.
            descriptionView.setText(HHResources.SdkStringIds.hh_av_waiting_connect);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            cancelButton.setVisibility(GONE);
            descriptionView.setText(HHResources.SdkStringIds.hh_av_accept_show_hint);
        }
    }

    public void startWait() {
        if (waitView != null) {
            waitView.start();
        }
    }

    public void stopWait() {
        if (waitView != null) {
            waitView.stop();
        }
    }
}
