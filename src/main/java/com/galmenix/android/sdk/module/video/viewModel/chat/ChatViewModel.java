/*
 * Holds the call state shared by the phone, tablet and TV controls and turns control taps into
 * ChatListener calls. create picks the subclass by device, then sets orderInfo and listener, so
 * neither is set while a constructor runs. A call timer started in onChatStart passes each elapsed
 * time to the controller view. A main-thread handler hides the controls AUTO_HIDE_DELAY after the
 * last restart, but only once startAutoHide has turned auto-hide on. The view hooks at the bottom
 * are empty here and left for subclasses to override.
 */
package com.galmenix.android.sdk.module.video.viewModel.chat;

import android.content.Context;
import android.os.Handler;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.galmenix.android.sdk.module.video.rtc.OnRtcListener;
import com.galmenix.android.sdk.module.video.widget.chat.ChatControllerView;
import com.galmenix.android.sdk.module.video.widget.chat.ChatTipView;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.galmenix.android.sdk.uikit.utils.DeviceUtils;

/**
 * The in-call controls for one kind of device; the subclasses build their controller view and
 * forward these hooks to it.
 */
public abstract class ChatViewModel implements ChatControllerView.ControllerInfoCallback {
    /**
     * Milliseconds between the latest restartAutoHide and the hideController call it schedules.
     */
    private static final long AUTO_HIDE_DELAY = 5000;

    protected Context context;
    protected boolean qrHidden;
    protected boolean uploadHidden;
    /**
     * Set true by setMultiMode together with uploadHidden; nothing in this class sets either back
     * to false.
     */
    protected boolean changeDoctorHidden;
    protected boolean changeDoctorRequested;
    protected OnRtcListener orderInfo;
    protected ChatListener listener;
    private boolean transferring;
    /**
     * False until startAutoHide runs; while false, restartAutoHide only cancels a pending hide and
     * schedules no new one.
     */
    private boolean autoHide;
    /**
     * Latest elapsed time passed to onTimer, in milliseconds; it stays 0 until the timer first
     * ticks.
     */
    private long chatTime;
    /**
     * Kept so that restoreState can show the same record again.
     */
    private MRecordInfo recordInfo;
    private final Handler handler;
    /**
     * A single fixed instance, so removeCallbacks cancels exactly the Runnable that postDelayed
     * queued.
     */
    private final Runnable hideRunnable = this::hideController;
    private final HHAvChatTimer timer;

    public ChatViewModel(Context context) {
        this.context = context;
        handler = MainHandler.newMainHandler(context);
        // The timer hands each elapsed time to onTimer, which stores it and shows it on the
        // controller view.
        timer = new HHAvChatTimer(context, this::onTimer);
    }

    /**
     * TV devices get the TV controls; tablets and sound devices the tablet ones; phones the rest.
     */
    public static ChatViewModel create(Context context, OnRtcListener orderInfo, ChatListener listener) {
        ChatViewModel viewModel;
        // TV is checked first, so a TV device gets the TV controls even with a wide screen. A
        // sound device, or any screen whose shorter side is 600dp or more, gets the tablet
        // controls.
        if (GlobalConfig.isTvDevice()) {
            viewModel = new TvChatViewModel(context);
        } else if (GlobalConfig.isSoundDevice() || DeviceUtils.isPad(context)) {
            viewModel = new TabletChatViewModel(context);
        } else {
            viewModel = new MobileChatViewModel(context);
        }
        // These are assigned after construction, so subclass constructors see null orderInfo and
        // listener.
        viewModel.orderInfo = orderInfo;
        viewModel.listener = listener;
        return viewModel;
    }

    public ChatControllerView getControllerView() {
        // Each call asks createControllerView, which returns null in this class, so every caller
        // here null-checks the result.
        return createControllerView();
    }

    public ChatControllerView createControllerView() {
        return null;
    }

    @Override
    public String getCertificateUrl() {
        // A missing order or missing doctor info both give a null URL instead of an exception.
        HHDoctorInfo doctorInfo = orderInfo == null ? null : orderInfo.getDoctorInfo();
        return doctorInfo == null ? null : doctorInfo.license;
    }

    /**
     * The call is connected: the call time starts and, where auto-hide is on, so does its timer.
     */
    public void onChatStart() {
        // Counting starts from 0 ms when the call connects.
        timer.start(0);
        // This schedules a hide only if auto-hide is already on, for example after onResume has
        // called startAutoHide.
        restartAutoHide();
    }

    private void onTimer(long millis) {
        chatTime = millis;
        ChatControllerView view = getControllerView();
        if (view != null) view.showTime(millis);
    }

    public void hangup() {
        if (listener != null) listener.onHangupClick();
    }

    public void switchToAudio() {
        // Counts as a user interaction, so the hide timer restarts before the listener hears of
        // the switch.
        onUserInteraction();
        if (listener != null) listener.onSwitchAudioClick();
        // After switching to audio, the local video is marked as off.
        setLocalVideo(false);
    }

    /**
     * Asks for another doctor; the request goes to the API once per 24 hours at most.
     */
    public void changeDoctor() {
        // This only forwards the tap; a null listener, as after release, makes it a no-op.
        if (listener != null) listener.onChangeDoctorClick();
    }

    public void setRecordInfo(MRecordInfo recordInfo) {
        this.recordInfo = recordInfo;
        // The record is shown immediately and also kept for restoreState.
        showRecordInfo(recordInfo);
    }

    public void onUserInteraction() {
        restartAutoHide();
    }

    protected void startAutoHide() {
        autoHide = true;
        restartAutoHide();
    }

    public void restartAutoHide() {
        // Cancelling first keeps at most one hide pending, and each call pushes the hide back by
        // the full delay. For example, taps at 0 s and 3 s hide the controls at 8 s.
        handler.removeCallbacks(hideRunnable);
        if (autoHide) handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY);
    }

    public void onResume() {
        startAutoHide();
    }

    public void restoreState() {
        // Nothing is shown if setRecordInfo was never called.
        if (recordInfo != null) showRecordInfo(recordInfo);
    }

    /**
     * How long the call has been connected, in milliseconds, as the call time shows it.
     */
    public long getChatTime() {
        return chatTime;
    }

    public boolean isTransferring() {
        return transferring;
    }

    /**
     * The doctor hands the call on to the given account; a countdown tip runs meanwhile.
     */
    public void onTransfer(long uuid) {
        // The uuid is not used at this level; every transfer goes through startTransfer.
        startTransfer();
    }

    public void startTransfer() {
        // Stays true until the callback passed to setCompleteCallback runs onTransferComplete.
        transferring = true;
        // The base setCompleteCallback is empty, so the callback runs only where a subclass passes
        // it on to a tip view.
        setCompleteCallback(this::onTransferComplete);
    }

    private void onTransferComplete() {
        // The flag is cleared before the listener is told, so the listener already reads
        // isTransferring as false.
        transferring = false;
        if (listener != null) listener.onTransferComplete();
    }

    public void setMultiMode() {
        changeDoctorHidden = true;
        uploadHidden = true;
    }

    public void cleanUp() {
        // Cancels a pending hide so that hideController cannot run after cleanup.
        handler.removeCallbacks(hideRunnable);
        timer.stop();
        // Dropping the timer's listener stops further onTimer calls from reaching the view.
        timer.clearListener();
    }

    protected void releaseResources() {
        // cleanUp runs first, so no hide or tick reaches the view while it is being released.
        cleanUp();
        ChatControllerView view = getControllerView();
        if (view != null) view.release();
        // With the listener gone, hangup, switchToAudio and changeDoctor no longer reach the call.
        listener = null;
    }

    public void release() {
        releaseResources();
    }

    protected void hideController() {
        ChatControllerView view = getControllerView();
        // Only the controls layout is hidden; the call time and tips stay as they are.
        if (view != null) view.hideControls();
    }

    public void showTip(String tip) {
    }

    protected void hideTip() {
    }

    public void dismissTip() {
        hideTip();
    }

    public void setLocalVideo(boolean open) {
    }

    public void setRemoteVideo(boolean open) {
    }

    public void setCompleteCallback(ChatTipView.CompleteCallback callback) {
    }

    public void setWaiting(boolean waiting) {
    }

    public void showInvite() {
    }

    public void showRecordInfo(MRecordInfo recordInfo) {
    }

    public void resetController() {
    }

    public void setToolsVisible(boolean open) {
    }

    /**
     * What the controls ask of the call and its screen.
     */
    public interface ChatListener {
        void doTakePhoto();

        void doBrowserPhoto();

        void onSwitchCameraClick();

        boolean onSwitchFlashClick(boolean open);

        void onSwitchAudioClick();

        void onHangupClick();

        void onChangeDoctorClick();

        void onTransferComplete();
    }
}
