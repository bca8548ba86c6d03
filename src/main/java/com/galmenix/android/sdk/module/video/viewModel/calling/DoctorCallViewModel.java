/*
 * Builds the incoming or outgoing call screen for a doctor call and passes its button presses to
 * the inherited listener. getCallingContent must run first. It creates the DoctorCallView, wires
 * accept, cancel and refuse, fills the name and photo from the call info, and starts the waiting
 * animation. Every later method checks that view for null and does nothing without it. isCaller is
 * fixed at construction and handed to the view when it is bound.
 */
package com.galmenix.android.sdk.module.video.viewModel.calling;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.model.HHCallInfo;
import com.galmenix.android.sdk.module.video.widget.calling.DoctorCallView;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;
import com.galmenix.android.sdk.uikit.utils.UiUtils;

public class DoctorCallViewModel extends CallViewModel {

    private DoctorCallView doctorCallView;
    /**
     * The true default is always replaced by the constructor argument.
     */
    private boolean isCaller = true;
    private HHCallInfo callInfo;

    DoctorCallViewModel(Context context, HHCallInfo info, boolean isCaller) {
        super(context);
        this.isCaller = isCaller;
        this.callInfo = info;
    }

    @Override
    public void setStatus(String status) {
        if (doctorCallView != null) doctorCallView.setDescription(status);
    }

    @Override
    public void onCallEnd() {
        // finishCalling runs only when the view exists, so ending a call before getCallingContent
        // runs does neither step.
        if (doctorCallView != null) {
            doctorCallView.stopWait();
            finishCalling();
        }
    }

    @Override
    public View getCallingContent() {
        // Each call builds a fresh view and rebinds it, replacing any view held earlier in the
        // field.
        doctorCallView = new DoctorCallView(context);
        bindView();
        return doctorCallView;
    }

    private void bindView() {
        doctorCallView.setAcceptClickListener(this::onAcceptClicked);
        doctorCallView.setCancelClickListener(this::onCancelClicked);
        doctorCallView.setRefuseClickListener(this::onRefuseClicked);
        doctorCallView.setCaller(isCaller);
        if(callInfo != null) {
            TextView name = doctorCallView.getDoctorName();
            if(name != null && !TextUtils.isEmpty(callInfo.doctorName)) {
                name.setText(callInfo.doctorName);
            }
            ImageView icon = doctorCallView.getDoctorIcon();
            if(icon != null) {
                //PAD横屏时头像按CENTER_INSIDE显示
                if (DeviceUtils.isPad(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // The placeholder drawable depends on the device type, as chosen by
                // loadingIconRes.
                Glide.with(context).load(callInfo.photoUrl).apply(new RequestOptions()
                        .placeholder(loadingIconRes()))
                        .into(icon);
            }
        }
        doctorCallView.startWait();
    }

    private void onAcceptClicked(View view) {
        // A press that UiUtils.isFastClick reports as too close to the previous one is dropped, so
        // the listener fires once per tap. A null listener is ignored.
        if (UiUtils.isFastClick()) return;
        if (listener != null) listener.onAcceptClick();
    }

    private void onCancelClicked(View view) {
        if (UiUtils.isFastClick()) return;
        if (listener != null) listener.onCancelClick();
    }

    private void onRefuseClicked(View view) {
        if (UiUtils.isFastClick()) return;
        if (listener != null) listener.onRefuseClick();
    }

    private @DrawableRes
    int loadingIconRes() {
        if (DeviceUtils.isPad(context)) {
            return R.drawable.hp_call_default_loading_for_pad;
        }
        return R.drawable.hp_call_default_loading;
    }

    /**
     * Switches the view to its multi-wait state, and does nothing if the content was never built.
     */
    public void stopCall() {
        if (doctorCallView != null) doctorCallView.showMultiWait();
    }

    /**
     * Must run after getCallingContent, otherwise the listener is silently not set.
     */
    public void setCallClickListener(View.OnClickListener l) {
        if (doctorCallView != null) doctorCallView.setCancelMultiClickListener(l);
    }
}
