/*
 * Drives the phone layout of the video chat screen. It lazily builds one MobileControllerView,
 * routes its buttons and touches to the inherited chat actions and listener, and forwards updates
 * such as tips, video visibility and record info to it. Most update methods do nothing until
 * getControllerView has created the view. Changing doctor is gated by ChangeDoctorRecord, which
 * refuses a new change within 24 hours of the last recorded one.
 */
package com.galmenix.android.sdk.module.video.viewModel.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.galmenix.android.sdk.module.video.viewModel.ChangeDoctorRecord;
import com.galmenix.android.sdk.module.video.widget.chat.ChatControllerView;
import com.galmenix.android.sdk.module.video.widget.chat.ChatTipView;
import com.galmenix.android.sdk.module.video.widget.chat.MobileControllerView;
import com.orhanobut.logger.Logger;

public class MobileChatViewModel extends ChatViewModel {

    private MobileControllerView controllerView;
    /**
     * A local copy of the flash state, changed only when the listener accepts the toggle.
     */
    private boolean flashOn;

    public MobileChatViewModel(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public ChatControllerView getControllerView() {
        // Returns the cached view so listeners are bound only once. The hidden flags below are
        // applied only when the view is first created.
        if (controllerView != null) {
            return controllerView;
        }
        controllerView = new MobileControllerView(context, this);
        controllerView.setHangupClickListener(this::onHangupClicked);
        controllerView.setCameraSwitchClickListener(this::onCameraSwitchClicked);
        controllerView.setTakePhotoClickListener(this::onTakePhotoClicked);
        controllerView.setFlashSwitchClickListener(this::onFlashSwitchClicked);
        controllerView.setOnTouchListener(this::onControllerTouch);
        controllerView.setShowToolsCallback(this::onUserInteraction);
        controllerView.setUploadClickListener(this::onUploadClicked);
        controllerView.setChangeDoctorClickListener(this::onChangeDoctorClicked);
        controllerView.setAudioSwitchClickListener(this::onAudioSwitchClicked);
        if (changeDoctorHidden) {
            controllerView.hideChangeDoctor();
        }
        if (uploadHidden) {
            controllerView.hideUpload();
        }
        return controllerView;
    }

    private void onHangupClicked(View view) {
        hangup();
    }

    private void onCameraSwitchClicked(View view) {
        switchCamera();
    }

    private void onTakePhotoClicked(View view) {
        takePhoto();
    }

    private void onFlashSwitchClicked(View view) {
        toggleFlash();
    }

    private boolean onControllerTouch(View view, MotionEvent event) {
        return handleTouch();
    }

    private void onUploadClicked(View view) {
        browsePhoto();
    }

    private void onChangeDoctorClicked(View view) {
        onChangeDoctor();
    }

    private void onAudioSwitchClicked(View view) {
        switchToAudio();
    }

    @Override
    public void release() {
        super.releaseResources();
    }

    @Override
    public void showTip(String text) {
        if (controllerView != null) controllerView.setNotice(text);
    }

    @Override
    public void setLocalVideo(boolean open) {
        if (controllerView != null) controllerView.setLocalVideoVisible(open);
    }

    @Override
    public void setRemoteVideo(boolean open) {
        if (controllerView != null) controllerView.setRemoteVideoVisible(open);
    }

    @Override
    public void setCompleteCallback(ChatTipView.CompleteCallback callback) {
        if (controllerView != null) controllerView.setTipCompleteCallback(callback);
    }

    @Override
    public void showRecordInfo(MRecordInfo recordInfo) {
        if (controllerView != null) controllerView.showRecordInfo(recordInfo);
    }

    private void switchCamera() {
        onUserInteraction();
        listener.onSwitchCameraClick();
    }

    private void toggleFlash() {
        // The listener receives the desired state, for example true while the flash is off, and
        // flashOn flips only if it returns true. The view is updated either way, so a refused
        // toggle is shown again with the unchanged state.
        if (listener.onSwitchFlashClick(!flashOn)) {
            flashOn = !flashOn;
        }
        if (controllerView != null) controllerView.setFlashOn(flashOn);
    }

    private void takePhoto() {
        onUserInteraction();
        if (listener != null) listener.doTakePhoto();
    }

    private void browsePhoto() {
        onUserInteraction();
        if (listener != null) listener.doBrowserPhoto();
    }

    /**
     * Each touch toggles the tools: when they are showing it closes them, otherwise it shows them
     * and reports interaction. It is reached only as the controller view's touch listener, so
     * controllerView is set here. Returning false leaves the event unconsumed, so the view's own
     * touch handling still runs.
     */
    private boolean handleTouch() {
        controllerView.bringToFront();
        if (controllerView.isToolsShowing()) {
            controllerView.closeTools();
            return false;
        }
        controllerView.showTools();
        onUserInteraction();
        return false;
    }

    @Override
    protected void hideController() {
        if (controllerView != null) controllerView.hideControls();
    }

    private void onChangeDoctor() {
        onUserInteraction();
        // Within 24 hours of the last recorded change, only an informational dialog with a dismiss
        // button is shown, and the request stops here.
        if (ChangeDoctorRecord.hasRecentChangeDoctor(context)) {
            new AlertDialog.Builder(context).setMessage(R.string.hh_alert_change_doctor_fail_tips)
                    .setNegativeButton(R.string.hh_alert_i_known, MobileChatViewModel::dismissDialog).setCancelable(true).show();
            return;
        }
        // Otherwise the user must confirm: the positive button marks the request and starts the
        // change, and the negative button just dismisses.
        new AlertDialog.Builder(context).setMessage(R.string.hh_alert_change_doctor_tips)
                .setPositiveButton(R.string.hh_change_doctor_ok, this::confirmChangeDoctor)
                .setNegativeButton(R.string.hh_cancel, MobileChatViewModel::cancelDialog).setCancelable(true).show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmChangeDoctor(DialogInterface dialog, int which) {
        // The flag is set first, so it is already true while changeDoctor runs.
        changeDoctorRequested = true;
        changeDoctor();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void setToolsVisible(boolean open) {
        if (controllerView != null) controllerView.setToolsVisible(open);
    }

    @Override
    public void resetController() {
        if (controllerView != null) controllerView.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restoreState and the view's resume run inside a try. Any failure, including a null
        // controllerView when the view was never built, is logged instead of thrown.
        try {
            restoreState();
            controllerView.onResume();
        } catch (Exception e) {
            Logger.a("on MobileChatVm error:" + e.getLocalizedMessage());
        }
    }
}
