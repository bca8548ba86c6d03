/*
 * Phone controller built on ChatControllerView. Its constructor calls initViews, which inflates
 * the phone layout before the base lookups so that they find their views. A tap on the showTools
 * view opens the tools row and then runs an optional callback. A tap on showJob fetches the
 * certificate address from the view model and opens it. Setters attach outside click listeners to
 * each button. Unlike the base views, the phone-only views are used without null checks, so the
 * phone layout must contain every one of them.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.galmenix.android.sdk.module.video.viewModel.chat.MobileChatViewModel;

/**
 * Phone controls: hang-up and a tools row (camera, photo, flash, audio, change doctor, the
 * certificate) that a tap on the video shows and hides, plus the photos taken in the call.
 */
public class MobileControllerView extends ChatControllerView {
    private View toolsLayout;
    private TextView noticeText;
    private TextView flashView;
    private UploadView uploadView;
    private View changeDoctorView;
    private Runnable showToolsCallback;

    /**
     * The view model doubles as the info callback that supplies the certificate address.
     */
    public MobileControllerView(@NonNull Context context, MobileChatViewModel viewModel) {
        super(context, viewModel);
        initViews();
    }

    @Override
    protected void initViews() {
        // Inflating must come before super.initViews, or the shared lookups would find nothing.
        inflate(getContext(), HHResources.LayoutRes2.hh_chat_mobile_controller_layout, this);
        super.initViews();
        toolsLayout = findViewById(HHResources.IdRes2.tools);
        noticeText = findViewById(HHResources.IdRes2.notice);
        flashView = findViewById(HHResources.IdRes2.flash);
        uploadView = findViewById(HHResources.IdRes2.upload);
        changeDoctorView = findViewById(HHResources.IdRes2.change);
        // These two views are used without a null check, so a layout lacking them throws here.
        findViewById(HHResources.IdRes2.showTools).setOnClickListener(this::onShowToolsClick);
        findViewById(HHResources.IdRes2.showJob).setOnClickListener(this::onShowJobClick);
    }

    private void onShowToolsClick(View view) {
        showTools();
        // The tools row is made visible before the callback runs, so the callback already sees it
        // showing.
        if (showToolsCallback != null) showToolsCallback.run();
    }

    private void onShowJobClick(View view) {
        // The address is asked for on every tap, so a doctor change after a transfer is picked up.
        certificateUrl = infoCallback.getCertificateUrl();
        showCertificate();
    }

    public void setCameraSwitchClickListener(OnClickListener listener) {
        findViewById(HHResources.IdRes2.camera_switch).setOnClickListener(listener);
    }

    public void setTakePhotoClickListener(OnClickListener listener) {
        findViewById(HHResources.IdRes2.take_photo).setOnClickListener(listener);
    }

    public void setFlashSwitchClickListener(OnClickListener listener) {
        flashView.setOnClickListener(listener);
    }

    public void setAudioSwitchClickListener(OnClickListener listener) {
        findViewById(HHResources.IdRes2.switch_audio).setOnClickListener(listener);
    }

    public void setUploadClickListener(OnClickListener listener) {
        uploadView.setOnClickListener(listener);
    }

    public void setChangeDoctorClickListener(OnClickListener listener) {
        changeDoctorView.setOnClickListener(listener);
    }

    public void setShowToolsCallback(Runnable callback) {
        this.showToolsCallback = callback;
    }

    public void setNotice(String text) {
        noticeText.setText(text);
        noticeText.setVisibility(VISIBLE);
    }

    /**
     * This and the next two methods are aliases that pass straight through to the base view
     * handling.
     */
    public void setLocalVideoVisible(boolean open) {
        setLocalVideo(open);
    }

    public void setRemoteVideoVisible(boolean open) {
        setRemoteVideo(open);
    }

    public void setTipCompleteCallback(ChatTipView.CompleteCallback callback) {
        setCompleteCallback(callback);
    }

    public void setToolsVisible(boolean visible) {
        if (visible) {
            showTools();
        } else {
            closeTools();
        }
    }

    public void setFlashOn(boolean on) {
        // The selected state is what marks the flash as on.
        flashView.setSelected(on);
    }

    public void showRecordInfo(MRecordInfo recordInfo) {
        uploadView.bindRecord(recordInfo);
    }

    public void showTools() {
        toolsLayout.setVisibility(VISIBLE);
    }

    public void closeTools() {
        toolsLayout.setVisibility(GONE);
    }

    public boolean isToolsShowing() {
        // Both GONE and INVISIBLE count as not showing.
        return toolsLayout.getVisibility() == VISIBLE;
    }

    @Override
    public void hideControls() {
        super.hideControls();
        // Hiding the controls also closes the tools, so the next reveal starts with the tools
        // closed.
        closeTools();
    }

    public void hideUpload() {
        uploadView.setVisibility(GONE);
    }

    public void hideChangeDoctor() {
        changeDoctorView.setVisibility(GONE);
    }

    /**
     * Back to the state of a new call: tools closed, no notice, flash off.
     */
    public void reset() {
        // Closes the tools, hides the notice and turns the flash mark off.
        closeTools();
        noticeText.setVisibility(GONE);
        setFlashOn(false);
    }

    public void onResume() {
        // Shows only the base controls layout; the tools row stays as it was.
        showControls();
    }
}
