/*
 * Full-screen dialog that cannot be cancelled, showing a shared image that remote commands
 * annotate, rotate, move and zoom, plus a container for a render view that subclasses fill.
 * Callers run build first, then setSession and setListener, then loadImage and showWindow. Remote
 * input arrives through handleAction and applyDrawTransaction, which scale it from the session's
 * base size to the displayed image. A Glide load shows a loading state; on failure the state
 * layout becomes a tap-to-retry target. A main-thread handler hides the bottom bar 10 seconds
 * after it is shown or toggled.
 */
package com.galmenix.android.sdk.module.rts.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.rts.doodle.Transaction;
import com.galmenix.android.sdk.module.rts.entity.ImageEntity;
import com.galmenix.android.sdk.module.rts.widget.action.ImageAction;
import com.galmenix.android.sdk.module.rts.widget.action.ZoomAction;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.galmenix.android.sdk.uikit.utils.ScreenUtils;
import com.galmenix.android.sdk.uikit.widget.HHLoadingView;
import com.orhanobut.logger.c;

public abstract class RTSWindow extends Dialog {
    private Context context;
    private Handler handler;
    private ImageEntity session;
    private OnRtsWindowListener listener;
    private View bottomLayout;
    private HHLoadingView loadingView;
    private TextView stateText;
    private RelativeLayout loadingStateLayout;
    protected FrameLayout doctorRender;
    private CanvasImageView canvasImage;
    /**
     * Holds the first zoom value received since the last reset, with 0 meaning none yet. Later
     * zooms are measured relative to it.
     */
    private float baseZoom = 0f;

    /**
     * Filled by setAction. The previous value lets a move that directly follows a zoom be ignored.
     */
    private String currentAction, previousAction;


    public RTSWindow(Context context) {
        super(context, HHResources.StyleRes.HHUI_TipDialog);
        this.context = context;
        handler = MainHandler.newMainHandler(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the decor padding and using MATCH_PARENT for both sides makes the dialog fill
        // the screen.
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
        this.setCanceledOnTouchOutside(false);
        // With these two settings, neither the back key nor a tap outside dismisses the window;
        // only a hang-up through the listener ends it.
        this.setCancelable(false);
    }

    /**
     * Must run before any method that touches views. loadImage returns early without it, but
     * applyDrawTransaction uses canvasImage without a check.
     */
    public RTSWindow build() {
        inflateLayout();
        return this;
    }

    /**
     * Shifts the current action into previous. For example, after "Zoom" then "Move", previous is
     * "Zoom", so handleAction drops that move.
     */
    public synchronized void setAction(String action) {
        previousAction = currentAction;
        currentAction = action;
    }

    private void inflateLayout() {
        View root = LayoutInflater.from(context).inflate(
                HHResources.LayoutRes2.hh_rts_window_layout, null);
        root.setFocusable(true);
        // Returns true for the back key, consuming both its down and up events so the dialog stays
        // open; other keys pass through.
        root.setOnKeyListener((view, keyCode, keyEvent) -> {
            return isBackKey(view, keyCode, keyEvent);
        });
        bindViews(root);
        setContentView(root);
    }

    private void bindViews(View root) {
        canvasImage = root.findViewById(HHResources.IdRes2.canvas_image);
        // Limits pinch zoom to 5 times.
        canvasImage.getController().getSettings().setMaxZoom(5);

        loadingView = root.findViewById(HHResources.IdRes2.hh_loading);
        loadingView.setSize(ScreenUtils.dpToPx(context, 16));
        // The spinner starts as soon as views are bound, before any load is requested.
        loadingView.start();
        stateText = root.findViewById(HHResources.IdRes2.hh_state_text);
        loadingStateLayout = root.findViewById(HHResources.IdRes2.hh_loading_state_layout);
        bottomLayout = root.findViewById(HHResources.IdRes2.hh_rts_bottom_layout);
        root.findViewById(HHResources.IdRes2.hh_hang_up)
                .setOnClickListener(this::onHangupClick);
        // A tap anywhere on the root toggles the bottom bar.
        root.setOnClickListener(this::onWindowClick);
        doctorRender = root.findViewById(HHResources.IdRes2.hh_doctor_render);
    }

    private void onHangupClick(View view) {
        hangUp();
    }

    private void onWindowClick(View view) {
        toggleBottomLayout();
    }

    private void toggleBottomLayout() {
        try {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Removing the pending hide before scheduling keeps a single timer. The 10-second
            // countdown restarts on every toggle, even one that just hid the bar.
            handler.removeCallbacks(hideBottomTask);
            scheduleHide();
        } catch (Exception e) {
            c.a(e.getMessage());
        }

    }

    public RTSWindow setListener(OnRtsWindowListener listener) {
        this.listener = listener;
        return this;
    }

    private void hangUp() {
        try {
            if (listener != null) {
                listener.onHangup();
            }
            // Cancels the pending hide so it does not run after the call has ended.
            handler.removeCallbacks(hideBottomTask);
        } catch (Exception e) {
            c.a(e.getMessage());
        }

    }

    private void bindRetryClick() {
        // The retry click is attached only after a failure.
        loadingStateLayout.setOnClickListener(this::retryLoad);
    }

    /**
     * Retries with the session's URL; without a session, a tap does nothing.
     */
    private void retryLoad(View view) {
        if (session != null) {
            loadImage(session.url);
        }
    }

    public void loadImage(String imageUrl) {
        if (canvasImage == null) {
            return;
        }
        showLoading();
        // skipMemoryCache makes each load, including the one after reset, decode a fresh bitmap
        // rather than reuse one cached in memory.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions().skipMemoryCache(true))
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target target, boolean isFirstResource) {
                        showLoadFailed();
                        // Returning false lets Glide continue its normal handling of the failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Returning false here lets Glide still place the bitmap into canvasImage
                        // itself.
                        return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean onBitmapReady(Bitmap resource, Object model,
                                                 Target<Bitmap> target,
                                                 DataSource dataSource, boolean isFirstResource) {
                        onImageLoaded();
                        if (canvasImage != null) {
                            // Hands over the same bitmap, so later strokes and rotations act on
                            // the image being shown.
                            canvasImage.setBitmap(resource);
                        }
                        return false;
                    }
                })
                .into(canvasImage);
    }

    private void onImageLoaded() {
        c.a("load image success");
        loadingView.stop();
        loadingStateLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.start();
        loadingView.setVisibility(View.VISIBLE);
        loadingStateLayout.setVisibility(View.VISIBLE);
        stateText.setText(HHResources.SdkStringIds.hh_rts_loading_text);
    }

    private void showLoadFailed() {
        stateText.setText(HHResources.SdkStringIds.hh_rts_loading_failed);
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        bindRetryClick();
    }

    public RTSWindow setSession(ImageEntity session) {
        this.session = session;
        return this;
    }

    /**
     * Clears the zoom base and the gesture state before rotating, so the next zoom command starts
     * from a fresh base on the rotated image.
     */
    private void rotateImage(float rotate) {
        c.a("RTSWindow:doRotate rotate----->");
        resetZoom();
        if (session != null) {
            session.onRotated();
        }
        if (canvasImage != null) {
            canvasImage.getController().resetState();
            canvasImage.rotateBitmap(rotate);
        }

    }

    private void resetZoom() {
        baseZoom = 0f;
    }

    /**
     * Zoom values are relative to the first one received. Trace: 2.0 sets the base and returns;
     * 3.0 gives add 1 and value 0.5, passed to zoomBy; a later 2.0 gives add 0, which re-applies
     * the current zoom and refreshes the state.
     */
    public void handleZoom(ZoomAction zoomAction) {
        float zoom = zoomAction.getZoom();
        c.a("doctor zoom ---->" + zoom);
        if (baseZoom == 0f) {
            baseZoom = zoom;
            return;
        }
        c.a(" current zoom --->" + canvasImage.getController().getState().getZoom());
        float add = zoom - baseZoom;
        float currentZoom = canvasImage.getController().getState().getZoom();
        if (add == 0f) {
            c.a(" same zoom ,do return");
            canvasImage.getController().getState().zoomTo(currentZoom, 0, 0);
            canvasImage.getController().updateState();
            return;
        }
        // Division is safe here because baseZoom is non-zero once this point is reached.
        float value = add / baseZoom;
        c.a("add ------>" + value);
        zoomAction.zoomBy(canvasImage.getController(), value);
    }

    /**
     * Shows the dialog only when a non-null view is passed, and starts the 10-second hide timer.
     */
    public void showWindow(View root) {
        if (root != null) {
            try {
                this.show();
                scheduleHide();
            } catch (Exception e) {
                c.a(e.getMessage());
            }
        }
    }

    /**
     * Scales remote coordinates to the displayed image. If the controller reports an image width
     * of 1080 and the session width is 540, the ratio is 2 and point 100,50 becomes 200,100. The
     * transaction is changed in place, so applying the same object twice scales it twice.
     */
    public void applyDrawTransaction(Transaction transaction) {
        float w = canvasImage.getController().getSettings().getImageW();
        float width = session.width;
        float ratio = w / width;
        transaction.x *= ratio;
        transaction.y *= ratio;
        canvasImage.applyTransaction(transaction);
    }

    /**
     * setBaseSize runs first. Kind 1 rotates and then still falls through to apply. Kind 2 is
     * dropped when the previous action was "Zoom". Kind 3 is handled entirely by handleZoom. Any
     * other kind goes straight to apply. Exceptions, including a null session, are logged and
     * swallowed.
     */
    public void handleAction(ImageAction action) {
        try {
            action.setBaseSize(session.width, session.height);
            switch (action.kind) {
                case 1: {
                    // rotate
                    rotateImage(action.angle);
                    break;
                }
                case 2: {
                    // move
                    if (TextUtils.equals(previousAction, "Zoom")) {
                        c.a("move after zoom,return");
                        return;
                    }
                    break;
                }
                case 3: {
                    // zoom
                    handleZoom((ZoomAction) action);
                    return;
                }
            }
            action.apply(canvasImage.getController());
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    /**
     * Order: release the bitmap, clear the gesture state, reload the session image, then notify
     * the session. With no session or view, it only clears the zoom base and logs.
     */
    public void reset() {
        try {
            resetZoom();
            if (session == null || canvasImage == null) {
                c.a("RTS Window reset error");
                return;
            }
            canvasImage.release();
            c.a("do rest state");
            canvasImage.getController().resetState();
            loadImage(session.url);
            session.onReset();
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    public void resetSession(ImageEntity session) {
        baseZoom = 0f;
        this.session = session;
        reset();
    }

    /**
     * Drops the listener and the pending hide without dismissing the dialog.
     */
    public void release() {
        try {
            listener = null;
            handler.removeCallbacks(hideBottomTask);
        } catch (Exception e) {
            c.a(e.getMessage());
        }

    }

    /**
     * The bottom bar is hidden 10000 ms after it is scheduled.
     */
    private void scheduleHide() {
        handler.postDelayed(hideBottomTask, 10000);
    }

    private Runnable hideBottomTask = () -> hideBottomLayout();

    private void hideBottomLayout() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses implement this, typically filling the doctorRender container. It is only called
     * through setDoctorRender with a non-empty account.
     */
    protected abstract void loadDoctorRender(String account);

    public void setDoctorRender(String account) {
        if (!TextUtils.isEmpty(account)) {
            loadDoctorRender(account);
        }
    }

    private static boolean isBackKey(View view, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public interface OnRtsWindowListener {
        void onHangup();
    }
}
