/*
 * Drives one remote drawing session in the UI. After setListening registers it with RtsManager, it
 * accepts an invite only for its current order id. It then joins the channel through
 * SignallingCallback, shows an RTSWindow in the UI listener's parent view and starts an RTSWorker.
 * Control commands for the same order are marked on the window and queued to the worker. The
 * worker's callbacks are posted through handler before they touch the window. A close message or
 * the window's hang-up tears down the worker and window, and hang-up also leaves the channel.
 */
package com.galmenix.android.sdk.module.rts;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmenix.android.sdk.module.rts.command.Command;
import com.galmenix.android.sdk.module.rts.doodle.Transaction;
import com.galmenix.android.sdk.module.rts.entity.ImageEntity;
import com.galmenix.android.sdk.module.rts.entity.RTSCustomInfo;
import com.galmenix.android.sdk.module.rts.listener.OnRtsListener;
import com.galmenix.android.sdk.module.rts.listener.OnRtsUIListener;
import com.galmenix.android.sdk.module.rts.listener.SignallingCallback;
import com.galmenix.android.sdk.module.rts.widget.RTSWindow;
import com.galmenix.android.sdk.module.rts.widget.action.ImageAction;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.orhanobut.logger.Logger;

import java.util.List;

public class RtsPresenter implements OnRtsListener, RTSWindow.OnRtsWindowListener {
    private Context context;
    private SignallingCallback signallingCallback;
    private RTSWorker worker;
    private OnRtsUIListener uiListener;
    private RTSWindow rtsWindow;
    private Handler handler;
    private RTSCustomInfo customInfo;
    private String orderId;
    private boolean ignoreOrderMismatch = false;

    public RtsPresenter(Context ctx, OnRtsUIListener uiListener) {
        this.context = ctx;
        this.uiListener = uiListener;
        handler = MainHandler.newMainHandler(ctx);
    }

    public void setOrderId(String orderId) {
        Logger.a("rts set orderId --->" + orderId);
        this.orderId = orderId;
    }

    public void setListening(boolean set) {
        RtsManager.getInstance().setRtsListener(this, set);
    }

    public RtsPresenter setSignallingCallback(SignallingCallback signallingCallback) {
        this.signallingCallback = signallingCallback;
        return this;
    }

    @Override
    public void onInvite(RTSCustomInfo customInfo) {
        // TextUtils.equals treats two nulls as equal, so if no order id was set, an invite without
        // one is accepted.
        boolean orderMatch = TextUtils.equals(customInfo.orderId, orderId);
        if (!orderMatch){
            Logger.a("rts onInvite, not same orderId,return");
            Logger.a("rts set orderId --->" + orderId);
            if(!ignoreOrderMismatch){
                return;
            }
        }
        // Only one session window is shown at a time. A second invite while it shows is ignored,
        // and no join is sent for it.
        if (rtsWindow != null && rtsWindow.isShowing()) {
            Logger.a("now have window is showing,return");
            return;
        }
        if(uiListener.getParentView() == null){
            Logger.a("parent view is null,do return");
            return;
        }
        this.customInfo = customInfo;
        // Without a signalling callback the invite is stored, but no channel is joined and no
        // window is shown.
        if (signallingCallback != null) {
            signallingCallback.doJoin(customInfo.channelId, new Gson().toJson(customInfo));
            showWindow();
        }
    }

    private void showWindow() {
        if (uiListener == null || customInfo == null) {
            return;
        }
        // The width and height from the invite set the session image size the window draws
        // against.
        ImageEntity image = new ImageEntity(customInfo.imageUrl, customInfo.width, customInfo.height);
        RTSWindow window = createWindow(customInfo.imageUrl);
        if (window != null) {
            window.setSession(image)
                    .setListener(this)
                    .showWindow(uiListener.getParentView());
            // createWindow returns the rtsWindow field, so window and rtsWindow are the same
            // object here.
            rtsWindow.setDoctorRender(uiListener.getDoctorAccount());
            startWorker();
        } else {
            Logger.a(" RTSWindow is null error");
        }
    }

    private void startWorker() {
        // A non-null worker is already running. destroyWorker nulls it, so a later session starts
        // a fresh thread, because a finished Thread cannot be started again.
        if (worker == null) {
            worker = new RTSWorker(new RTSWorker.OnWorkListener() {
                @Override
                public void onDoodle(Transaction tr) {
                    if (handler == null) return;
                    // This runs on the worker thread. Posting moves the window update to the
                    // handler's thread, and rtsWindow is checked again when the post runs because
                    // it may have been dismissed meanwhile.
                    handler.post(() -> applyTransaction(tr));
                }

                private void applyTransaction(Transaction tr) {
                    try {
                        if (rtsWindow != null)
                            rtsWindow.applyDrawTransaction(tr);
                    } catch (Exception e) {
                        Logger.a(e.getMessage());
                    }
                }

                @Override
                public void onImageAction(ImageAction action) {
                    if (handler == null) return;
                    handler.post(() -> applyImageAction(action));
                }

                private void applyImageAction(ImageAction action) {
                    try {
                        if (rtsWindow != null && action != null)
                            rtsWindow.handleAction(action);
                    } catch (Exception e) {
                        Logger.a(e.getMessage());
                    }
                }

                @Override
                public void clear() {
                    if (handler == null) return;
                    handler.post(() -> resetWindow());
                }

                private void resetWindow() {
                    if (rtsWindow != null)
                        rtsWindow.reset();
                }

                @Override
                public void open(List<String> params) {
                    if (handler == null) return;
                    handler.post(() -> resizeWindow(params));
                }

                private void resizeWindow(List<String> params) {
                    applyWindowSize(params);
                }
            });
            worker.start();
        }
    }

    private void destroyWorker() {
        Logger.a("destroyWorker");
        if (worker != null) {
            worker.release();
            worker = null;
        }
    }

    @Override
    public void onControl(Command command) {
        Logger.a("RTSManager: get new control");
        // Commands that arrive before an invite has created a window are dropped.
        if (rtsWindow == null) {
            Logger.a("window is null ,return");
            return;
        }
        boolean orderMatch = TextUtils.equals(command.orderId, orderId);
        if (!orderMatch){
            Logger.a("not same orderId,return");
            if (!ignoreOrderMismatch)
                return;
        }
        // The action name is set on the window straight away on the caller's thread, while its
        // effect is applied later, after the worker has processed the queued command.
        rtsWindow.setAction(command.command);
        worker.enqueue(command);
    }

    @Override
    public void onClose() {
        try {
            // The worker is stopped first so it posts no further updates. Posts already queued
            // find rtsWindow null after dismissWindow and do nothing.
            destroyWorker();
            if(null != uiListener) {
                uiListener.onClose();
            }
            dismissWindow();
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    private RTSWindow createWindow(String imageUrl) {
        // The window is created once and reused, but build and loadImage run each time a session
        // is shown.
        if (rtsWindow == null && uiListener != null) {
            rtsWindow = uiListener.createRtsWindow();
        }
        if (rtsWindow != null) {
            rtsWindow.build();
            rtsWindow.loadImage(imageUrl);
        }
        return rtsWindow;
    }

    private void dismissWindow() {
        try {
            // Only a showing window is released and dropped. A window that is not showing keeps
            // its reference and is reused by createWindow.
            if (rtsWindow != null && rtsWindow.isShowing()) {
                rtsWindow.release();
                rtsWindow.dismiss();
                rtsWindow = null;
            }
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    /**
     * Expects the list as url, width, height. For example, ["u", "800", "600"] resets the session
     * to ImageEntity("u", 800f, 600f). Fewer than three entries or a non-numeric size throws, and
     * the exception is logged with the window left unchanged.
     */
    private void applyWindowSize(List<String> urlAndSize) {
        try {
            if (null == urlAndSize || urlAndSize.isEmpty()) {
                return;
            }
            String url = urlAndSize.get(0);
            float width = Float.parseFloat(urlAndSize.get(1));
            float height = Float.parseFloat(urlAndSize.get(2));
            rtsWindow.resetSession(new ImageEntity(url, width, height));
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }

    }

    public void destroy() {
        // uiListener is cleared first, so the onClose below does not call back into the UI being
        // destroyed.
        uiListener = null;
        onClose();
        // This clears RtsManager's listener. The destroyWorker after it finds worker already null
        // once onClose has run.
        setListening(false);
        destroyWorker();
    }

    @Override
    public void onHangup() {
        // Leaves the channel of the last accepted invite only when there is one and a signalling
        // callback exists to send the leave.
        if (customInfo != null && signallingCallback != null) {
            signallingCallback.leave(customInfo.channelId, new Gson().toJson(customInfo));
        }
        destroyWorker();
        dismissWindow();
        if(null != uiListener) {
            uiListener.onHangup();
        }
    }

}
