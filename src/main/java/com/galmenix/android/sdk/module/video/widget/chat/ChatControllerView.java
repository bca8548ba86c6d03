/*
 * Base for the in-call controls: it finds the widgets all controller layouts share and drives each
 * one only if the layout contains it, so every setter here does nothing when its view is missing.
 * A subclass constructor must inflate its layout before calling initViews, since every widget
 * field stays null until then. The certificate popup is created on first use and then reused.
 * certificateUrl must be set before showCertificate is called. release stops the tip and wait
 * animations and closes a showing popup.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.widget.WaitView;

import java.util.Locale;

/**
 * The in-call controls over the video: hang-up, call time, tips, waiting mark and the doctor's
 * certificate. Subclasses inflate their layout and then call initViews.
 */
public abstract class ChatControllerView extends FrameLayout {

    /**
     * Gives the certificate address on demand; ChatViewModel implements it from the order's doctor
     * info.
     */
    public interface ControllerInfoCallback {
        String getCertificateUrl();
    }

    /**
     * Read by showCertificate; subclasses set it just before calling that method.
     */
    protected String certificateUrl;
    protected ControllerInfoCallback infoCallback;
    private View hangupView;
    private View controlsLayout;
    private ChatTipView tipView;
    private TextView timeLabel;
    private WaitView waitView;
    private View inviteView;
    private View localVideoOff;
    private View remoteVideoOff;
    private CertificatePopup certificatePopup;

    public ChatControllerView(@NonNull Context context, ControllerInfoCallback infoCallback) {
        super(context);
        this.infoCallback = infoCallback;
    }

    /**
     * Looks up the views every controller layout shares; a layout may leave any of them out.
     */
    protected void initViews() {
        // Each lookup may return null when a layout leaves the view out, and the methods below
        // check for that.
        hangupView = findViewById(HHResources.IdRes2.hand_up);
        controlsLayout = findViewById(HHResources.IdRes2.controls_layout);
        tipView = findViewById(HHResources.IdRes2.chat_tip);
        timeLabel = findViewById(HHResources.IdRes2.time_label);
        waitView = findViewById(HHResources.IdRes2.connect_wait);
        inviteView = findViewById(HHResources.IdRes2.invite);
        localVideoOff = findViewById(HHResources.IdRes2.local_video_off);
        remoteVideoOff = findViewById(HHResources.IdRes2.remote_video_off);
    }

    protected void showCertificate() {
        // Created once and reused for every later show.
        if (certificatePopup == null) {
            certificatePopup = new CertificatePopup(getContext());
        }
        // The image is loaded again on each show, so a changed certificateUrl takes effect.
        certificatePopup.loadImage(certificateUrl);
        certificatePopup.showAt(this);
    }

    public void hideQr() {
    }

    public void setHangupClickListener(OnClickListener listener) {
        if (hangupView != null) hangupView.setOnClickListener(listener);
    }

    public void showTip(String tip) {
        if (tipView != null) tipView.showTip(tip);
    }

    public void hideTip() {
        if (tipView != null) tipView.dismiss();
    }

    public void setCompleteCallback(ChatTipView.CompleteCallback callback) {
        if (tipView != null) tipView.startCountdown(callback);
    }

    public void setLocalVideo(boolean open) {
        // The overlay marks video as off, so open=true hides it and open=false shows it.
        if (localVideoOff != null) localVideoOff.setVisibility(open ? GONE : VISIBLE);
    }

    public void setRemoteVideo(boolean open) {
        if (remoteVideoOff != null) remoteVideoOff.setVisibility(open ? GONE : VISIBLE);
    }

    public void setWaiting(boolean waiting) {
        if (waitView == null) return;
        // Visibility and animation change together, so a hidden wait view never keeps animating.
        waitView.setVisibility(waiting ? VISIBLE : GONE);
        if (waiting) {
            waitView.start();
        } else {
            waitView.stop();
        }
    }

    public void showInvite() {
        if (inviteView != null) inviteView.setVisibility(VISIBLE);
    }

    public void showControls() {
        if (controlsLayout != null) controlsLayout.setVisibility(VISIBLE);
    }

    public void hideControls() {
        if (controlsLayout != null) controlsLayout.setVisibility(GONE);
    }

    /**
     * Shows the call time as minutes and seconds.
     */
    public void showTime(long millis) {
        // Whole seconds; the sub-second remainder is dropped.
        long seconds = millis / 1000;
        if (timeLabel != null) {
            // Minutes are not capped at 59. For example, 125500 ms gives 125 s and shows "02:05",
            // while 3725 s shows "62:05". Locale.US keeps the digits ASCII.
            timeLabel.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public void release() {
        // Stops any running tip countdown so its callback does not fire on a released view.
        if (tipView != null) tipView.resetState();
        if (waitView != null) waitView.stop();
        if (certificatePopup != null && certificatePopup.isShowing()) certificatePopup.dismiss();
    }
}
