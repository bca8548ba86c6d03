/*
 * Runs the tablet chat controls. It builds one TabletControllerView on demand and passes tip,
 * video, waiting and invite state to it. On resume it fetches a QR code for the current order.
 * Every forwarding method checks the controller for null, so calls made before
 * createControllerView do nothing. On sound devices, a touch on the controller raises it, shows
 * its controls and restarts auto-hide, and onResume starts auto-hide. A QR code that arrives
 * before createControllerView has run is dropped.
 */
package com.galmenix.android.sdk.module.video.viewModel.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.uploader.QrUploadDC;
import com.galmenix.android.sdk.module.video.widget.chat.ChatControllerView;
import com.galmenix.android.sdk.module.video.widget.chat.ChatTipView;
import com.galmenix.android.sdk.module.video.widget.chat.TabletControllerView;

public class TabletChatViewModel extends ChatViewModel {

    private TabletControllerView tabletController;
    /**
     * Package-private. It is created in the constructor and read again in onQrCodeResult, where
     * its mData carries the fetched code URL.
     */
    QrUploadDC qrUploader;

    public TabletChatViewModel(Context context) {
        super(context);
        qrUploader = new QrUploadDC(context);
    }

    @Override
    public ChatControllerView createControllerView() {
        // Returns the cached view, so listeners and the QR hiding are applied only once per
        // instance.
        if (tabletController != null)
            return tabletController;
        tabletController = new TabletControllerView(context, this);
        tabletController.setHangupClickListener(this::onHangupClick);
        if (GlobalConfig.isSoundDevice())
            tabletController.setOnTouchListener(this::onTouchControl);
        // qrHidden is inherited. Applying it here keeps the QR area hidden from the first time the
        // view is shown.
        if(qrHidden)
            tabletController.hideQr();
        return tabletController;
    }

    private void onHangupClick(View v) {
        hangup();
    }

    private boolean onTouchControl(View v, MotionEvent e) {
        // Delegates so the touch raises the controls; its false result leaves the event
        // unconsumed.
        return bringControllerToFront();
    }

    @Override
    public void onResume() {
        if (GlobalConfig.isSoundDevice())
            super.startAutoHide();
        requestQrCode();
    }

    @Override
    public void showTip(String tip) {
        if (tabletController != null)
            tabletController.showTip(tip);
    }

    @Override
    public void setLocalVideo(boolean open) {
        if (tabletController != null)
            tabletController.setLocalVideo(open);
    }

    @Override
    public void setRemoteVideo(boolean open) {
        if (tabletController != null)
            tabletController.setRemoteVideo(open);
    }

    @Override
    public void setCompleteCallback(ChatTipView.CompleteCallback callback) {
        if (tabletController != null)
            tabletController.setCompleteCallback(callback);
    }

    @Override
    protected void hideTip() {
        if (tabletController != null)
            tabletController.hideTip();
    }

    private void requestQrCode() {
        // The order id comes from the inherited orderInfo, so it must be set before onResume runs.
        // The result arrives in onQrCodeResult.
        qrUploader.get(orderInfo.getOrderId(), this::onQrCodeResult);
    }

    private void onQrCodeResult(boolean success, String msg) {
        // All four checks must hold. A failed request, missing data, an empty URL or no controller
        // yet each leave the QR area as it was, and msg is not used.
        if (success && qrUploader.mData != null
                && !TextUtils.isEmpty(qrUploader.mData.codeUrl)
                && tabletController != null) {
            tabletController.showQr(qrUploader.mData.codeUrl);
        }
    }

    private boolean bringControllerToFront() {
        if (tabletController != null) {
            tabletController.bringToFront();
            tabletController.showControls();
            // Touching the controls pushes back the moment they hide again.
            restartAutoHide();
        }
        // Returning false means the touch listener does not consume the event, so it still reaches
        // the view's own touch handling.
        return false;
    }

    @Override
    public void setWaiting(boolean waiting) {
        if (tabletController != null)
            tabletController.setWaiting(waiting);
    }

    @Override
    public void showInvite() {
        if (tabletController != null)
            tabletController.showInvite();
    }

    @Override
    public void release() {
        super.release();
        // The parent release has already run. Any exception from cleanUp or the controller
        // release, including when no controller was ever created, is swallowed.
        try {
            cleanUp();
            tabletController.release();
        } catch (Exception e) {
            // ignored
        }
    }
}
