/*
 * Runs the TV chat controls, with the same flow as the tablet model. It lazily builds one
 * TvControllerView and forwards tip, video, waiting and invite state to it only once it exists. On
 * resume it requests a QR code for the order and shows it when a usable URL returns. Unlike the
 * tablet model, it attaches no touch listener to the controller. onResume still starts the
 * inherited auto-hide on sound devices.
 */
package com.galmenix.android.sdk.module.video.viewModel.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.uploader.QrUploadDC;
import com.galmenix.android.sdk.module.video.widget.chat.ChatControllerView;
import com.galmenix.android.sdk.module.video.widget.chat.ChatTipView;
import com.galmenix.android.sdk.module.video.widget.chat.TvControllerView;

public class TvChatViewModel extends ChatViewModel {

    private TvControllerView tvController;
    QrUploadDC qrUploader;

    public TvChatViewModel(Context context) {
        super(context);
        qrUploader = new QrUploadDC(context);
    }

    @Override
    public ChatControllerView createControllerView() {
        // Returns the same instance on every later call, so the hangup listener and QR hiding are
        // set up once.
        if (tvController != null)
            return tvController;
        tvController = new TvControllerView(context, this);
        tvController.setHangupClickListener(this::onHangupClick);
        // qrHidden is inherited and is applied before the view is first handed out.
        if (qrHidden)
            tvController.hideQr();
        return tvController;
    }


    private void onHangupClick(View v) {
        hangup();
    }

    @Override
    public void onResume() {
        if (GlobalConfig.isSoundDevice())
            super.startAutoHide();
        requestQrCode();
    }

    @Override
    public void showTip(String tip) {
        if (tvController != null)
            tvController.showTip(tip);
    }

    @Override
    public void setLocalVideo(boolean open) {
        if (tvController != null)
            tvController.setLocalVideo(open);
    }

    @Override
    public void setRemoteVideo(boolean open) {
        if (tvController != null)
            tvController.setRemoteVideo(open);
    }

    @Override
    public void setCompleteCallback(ChatTipView.CompleteCallback callback) {
        if (tvController != null)
            tvController.setCompleteCallback(callback);
    }

    @Override
    protected void hideTip() {
        if (tvController != null)
            tvController.hideTip();
    }

    private void requestQrCode() {
        // Reads the order id from the inherited orderInfo, which must be set before resume. The
        // reply is handled by onQrCodeResult.
        qrUploader.get(orderInfo.getOrderId(), this::onQrCodeResult);
    }

    private void onQrCodeResult(boolean success, String msg) {
        // Shows the code only when the request succeeded, data and a non-empty URL exist, and the
        // controller has been built. Otherwise nothing changes and msg is ignored.
        if (success && qrUploader.mData != null
                && !TextUtils.isEmpty(qrUploader.mData.codeUrl)
                && tvController != null) {
            tvController.showQr(qrUploader.mData.codeUrl);
        }
    }

    @Override
    public void setWaiting(boolean waiting) {
        if (tvController != null)
            tvController.setWaiting(waiting);
    }

    @Override
    public void showInvite() {
        if (tvController != null)
            tvController.showInvite();
    }

    @Override
    public void release() {
        super.release();
        // Runs after the parent release. Exceptions from cleanUp or from releasing the controller,
        // including a controller that was never built, are swallowed.
        try {
            cleanUp();
            tvController.release();
        } catch (Exception e) {
            // ignored
        }
    }
}
