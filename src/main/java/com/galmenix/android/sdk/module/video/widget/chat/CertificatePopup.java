/*
 * Shows a full-screen popup that loads one image from a URL into a zoomable view, with a loading
 * or failed-state overlay on top of it. The owner creates it, calls loadImage and then showAt.
 * loadImage keeps the URL so that a tap on the failed overlay can retry with it, and the Glide
 * callbacks switch the overlay between spinner, failure text and hidden. The popup is dismissed by
 * a confirmed single tap on the image or by the close control, which differs between TV and other
 * devices; every dismissal stops the spinner through the dismiss listener.
 */
package com.galmenix.android.sdk.module.video.widget.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.uikit.utils.ScreenUtils;
import com.galmenix.android.sdk.uikit.widget.HHLoadingView;
import com.orhanobut.logger.c;

public class CertificatePopup extends PopupWindow {
    private Context context;
    private GestureImageView certificateView;
    private HHLoadingView loadingView;
    private TextView stateText;
    private RelativeLayout loadingStateLayout;
    /**
     * Holds the last non-empty URL passed to loadImage. retryLoad reuses it, so it stays null
     * until the first load.
     */
    private String imageUrl;

    CertificatePopup(Context context) {
        super(context);
        this.context = context;
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        View contentView = LayoutInflater.from(context)
                .inflate(HHResources.LayoutRes2.hh_certificate_layout, null);
        bindViews(contentView);
        // bindViews runs first, so every view field is set before any load or show call uses it.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets the window react to outside touches and the back key on older
        // platform versions. Color 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        // With clipping off, the window may extend past the screen bounds, so the MATCH_PARENT
        // size can also cover the system bar areas.
        setClippingEnabled(false);
        // This runs on any dismissal, including an outside touch or the back key, so the spinner
        // never keeps animating after the window closes.
        setOnDismissListener(this::stopLoading);
    }

    private void stopLoading() {
        try {
            if (loadingView != null) {
                loadingView.stopLoading();
            }
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    private void bindViews(View parent) {
        certificateView = parent.findViewById(HHResources.IdRes2.hh_doctor_certificate);
        certificateView.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(@NonNull MotionEvent event) {
            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent event) {
                return false;
            }

            // A tap is confirmed only after the double-tap timeout passes. A double tap therefore
            // still reaches the gesture controller for zooming, while a lone tap closes the popup.
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                CertificatePopup.this.dismiss();
                return false;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent event) {
            }
        });
        loadingView = parent.findViewById(HHResources.IdRes2.hh_loading);
        loadingView.setSize(ScreenUtils.dpToPx(context, 16));
        stateText = parent.findViewById(HHResources.IdRes2.hh_state_text);
        loadingStateLayout = parent.findViewById(HHResources.IdRes2.hh_loading_state_layout);
        // TV devices get a Button close control and other devices an image icon. Only the chosen
        // one is made visible and wired; the other keeps whatever visibility the layout gives it.
        if (GlobalConfig.isTvDevice()) {
            Button closeButton = parent.findViewById(HHResources.IdRes2.hh_close_certificate);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this::onCertificateButtonClick);
        } else {
            ImageView closeButton = parent.findViewById(HHResources.IdRes2.hh_certificate_close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this::onCloseClick);
        }
    }

    private void onCertificateButtonClick(View view) {
        dismissSafely();
    }

    private void onCloseClick(View view) {
        dismissSafely();
    }

    /**
     * An empty or null URL returns without touching any state, so the previous image and overlay
     * remain. Each accepted call shows the spinner again, so a retry replaces the failure text
     * with the loading text.
     */
    void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.imageUrl = url;
        showLoading();
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                onImageLoaded();
                // Returning false lets Glide still place the drawable into certificateView; this
                // listener only updates the overlay.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                showLoadFailed();
                // Returning false leaves Glide's normal failure handling in place; only the
                // overlay changes here.
                return false;
            }
        }).into(certificateView);
    }

    private void onImageLoaded() {
        c.a("load image success");
        loadingView.stopLoading();
        // Hiding the layout also hides the retry area, so the click listener bound after an
        // earlier failure can no longer be tapped.
        loadingStateLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        loadingStateLayout.setVisibility(View.VISIBLE);
        stateText.setText(HHResources.SdkStringIds.hh_rts_loading_text);
    }

    private void showLoadFailed() {
        stateText.setText(HHResources.SdkStringIds.hh_rts_loading_failed);
        loadingView.stopLoading();
        // The state layout stays visible with the failure text so that it can act as the retry
        // button.
        loadingView.setVisibility(View.GONE);
        bindRetryClick();
    }

    private void bindRetryClick() {
        // The whole overlay becomes the retry target. Binding again after each failure just
        // replaces the same listener.
        loadingStateLayout.setOnClickListener(this::retryLoad);
    }

    private void retryLoad(View view) {
        if (imageUrl != null) {
            loadImage(imageUrl);
        }
    }

    /**
     * Gravity 0 with zero offsets puts the window's top-left at the top-left of the parent's
     * window; the parent only supplies the window token. Exceptions, such as from a detached
     * parent, are logged instead of thrown.
     */
    void showAt(View parent) {
        try {
            showAtLocation(parent, 0, 0, 0);
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    /**
     * Both close controls go through here, so a dismiss failure is logged rather than thrown out
     * of the click handler.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }
}
