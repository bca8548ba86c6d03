/*
 * Builds the call screen for an expert call, with accept and refuse actions only, and passes
 * presses to the inherited listener. getCallingContent creates the ExpertCallView, fills the name
 * and photo from the call info, and starts the waiting animation; onCallEnd later stops it. Any
 * exception during binding is logged and swallowed, so the view is still returned, possibly only
 * partly bound.
 */
package com.galmenix.android.sdk.module.video.viewModel.calling;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.model.HHCallInfo;
import com.galmenix.android.sdk.module.video.widget.calling.ExpertCallView;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;
import com.galmenix.android.sdk.uikit.utils.UiUtils;
import com.orhanobut.logger.Logger;

public class ExpertCallViewModel extends CallViewModel {

    private ExpertCallView expertCallView;
    private HHCallInfo callInfo;

    ExpertCallViewModel(Context context, HHCallInfo info) {
        super(context);
        this.callInfo = info;
    }

    @Override
    public void setStatus(String status) {

    }

    @Override
    public void onCallEnd() {
        // Unlike the doctor screen, finishCalling runs even when no view was ever built.
        finishCalling();
        if (expertCallView != null) {
            expertCallView.stopWait();
        }
    }

    @Override
    public View getCallingContent() {
        expertCallView = new ExpertCallView(context);
        bindExpertView();
        return expertCallView;
    }

    private void bindExpertView() {
        try {
            expertCallView.setAcceptClickListener(this::onAcceptClicked);
            expertCallView.setRefuseClickListener(this::onRefuseClicked);
            // Without call info, the view keeps its default name and icon, but waiting still
            // starts below.
            if (callInfo != null) {
                TextView name = expertCallView.getExpertName();
                if (name != null && !TextUtils.isEmpty(callInfo.doctorName)) {
                    name.setText(callInfo.doctorName);
                }
                ImageView icon = expertCallView.getExpertIcon();
                if (icon != null) {
                    //PAD横屏时头像按CENTER_INSIDE显示
                    if (DeviceUtils.isPad(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    // Uses a fixed chat icon as the placeholder on every device type.
                    Glide.with(context).load(callInfo.photoUrl)
                            .apply(new RequestOptions().placeholder(R.drawable.hh_chat_default_icon))
                            .into(icon);
                }
            }
            expertCallView.startWait();
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    private void onAcceptClicked(View view) {
        // A tap that UiUtils.isFastClick reports as too close to the previous one is ignored.
        // Otherwise the listener, if set, is notified.
        if (UiUtils.isFastClick()) return;
        if (listener != null) listener.onAcceptClick();
    }

    private void onRefuseClicked(View view) {
        if (UiUtils.isFastClick()) return;
        if (listener != null) listener.onRefuseClick();
    }
}
