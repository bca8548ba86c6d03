/*
 * Renders one participant tile of a multi-party audio/video call, switching among a loading
 * animation, remote video, an audio-wave view and a hang-up message. Public entry points change
 * the state field and then call updateView, which dispatches to one show method that sets each
 * child's visibility. showHearer binds a remote account's video to a single renderer created at
 * inflation and moves it into the surface container. switchToAudio only leaves SHOW, and release
 * stops the animation and frees the renderer.
 */
package com.galmenix.android.sdk.video.multi.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.res.SdkIds.SdkIdIds;
import com.galmenix.android.sdk.res.SdkIds.SdkLayoutIds;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.orhanobut.logger.Logger;

public class OverHearerView extends FrameLayout {
    //加载的状态
    public enum State {
        WAIT,//等待
        HANGUP,//挂断
        SHOW,//显示视频，加载动画消除
        AUDIO//音频显示
    }

    private ImageView loadingBg;
    private ImageView loadingImage;//正在加载的动画布局
    private View loadingParent;//正在加载的父试图
    private View hangupParent;//渲染被挂断的父试图
    private TextView hangupDes;//显示被挂断的信息
    private LinearLayout surfaceContainer;//渲染视频的父试图
    private AVChatSurfaceViewRenderer renderer;//关键渲染视频试图
    private AudioView audioView;
    private ImageView userIcon;

    private String hangupText;
    /**
     * Starts as WAIT, so the updateView call during inflation shows the loading animation.
     */
    private State state = State.WAIT;

    public OverHearerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), SdkLayoutIds.hh_multi_av_item_layout, this);
        loadingImage = findViewById(SdkIdIds.hh_loading_image);
        loadingParent = findViewById(SdkIdIds.hh_multi_loading_parent);
        hangupParent = findViewById(SdkIdIds.hh_multi_hangup_parent);
        hangupDes = findViewById(SdkIdIds.hh_multi_hangup_des);
        surfaceContainer = findViewById(SdkIdIds.hh_multi_av_item_surface);
        audioView = findViewById(SdkIdIds.hh_audio_view);
        userIcon = findViewById(SdkIdIds.hh_user_icon);
        loadingBg = findViewById(SdkIdIds.hh_loading_bg);
        //初始化view生成
        renderer = new AVChatSurfaceViewRenderer(getContext());
        // The renderer exists from here on but is only attached to the layout by initRender.
        updateView();
    }

    public void loadIcon(String icon) {
        // A null or empty URL is ignored and the icon is left as it is; otherwise the waiting
        // background is the placeholder while Glide loads.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(getContext())
                    .load(icon)
                    .apply(new RequestOptions().placeholder(HHResources.Drawable.hh_multi_av_item_waiting_bg))
                    .into(userIcon);
        }
    }


    //更新view
    private void updateView() {
        switch (state) {
            case HANGUP:
                showHangup();
                break;
            case SHOW:
                showRender();
                break;
            case WAIT:
                showLoading();
                break;
            case AUDIO:
                showAudio();
                break;
            default:
                break;
        }
    }

    public void switchToAudio() {
        // Only a tile showing video moves to AUDIO; from WAIT or HANGUP this call does nothing.
        if (state == State.SHOW) {
            setState(State.AUDIO);
        }
    }

    public void setLevel(AudioView.Level level) {
        audioView.setLevel(level);
    }

    /**
     * Forces HANGUP and stores the text for showHangup; later setState calls keep the stored text.
     */
    public void setStateTitle(String content) {
        state = State.HANGUP;
        this.hangupText = content;
        updateView();
    }

    public void setState(State state) {
        this.state = state;
        updateView();
    }

    private void showRender() {
        Logger.d("OverHearerView:showRender", new Object[0]);
        hideLoading();
        hideHangup();
        surfaceContainer.setVisibility(VISIBLE);
    }

    private void showAudio() {
        hideLoading();
        hideHangup();
        hideSurface();
        // hideLoading just hid this parent and its background. The parent is shown again here with
        // the spinner image gone while the audio view becomes visible.
        loadingParent.setVisibility(VISIBLE);
        loadingImage.setVisibility(GONE);
        audioView.setVisibility(VISIBLE);
    }

    private void hideSurface() {
        surfaceContainer.setVisibility(GONE);
    }

    private void showLoading() {
        hideHangup();
        hideSurface();
        loadingParent.setVisibility(VISIBLE);
        loadingBg.setVisibility(VISIBLE);
        audioView.setVisibility(GONE);
        loadingImage.setVisibility(VISIBLE);
        // The cast on the next line requires this drawable to be an AnimationDrawable; the
        // animation restarts on every WAIT redraw.
        loadingImage.setImageResource(HHResources.Drawable.hh_multi_item_loading);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
    }

    private void hideLoading() {
        loadingParent.setVisibility(GONE);
        loadingBg.setVisibility(GONE);
        // Checks only the drawable type, not whether it is running, so stop is called whenever an
        // AnimationDrawable is set.
        if (isLoadingAnimating()) {
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
        }
    }

    private void showHangup() {
        hideLoading();
        hideSurface();
        hangupParent.setVisibility(VISIBLE);
        // A null or empty text keeps whatever the label already shows.
        if (!TextUtils.isEmpty(hangupText))
            hangupDes.setText(hangupText);
    }

    private void hideHangup() {
        hangupParent.setVisibility(GONE);
    }

    private boolean isLoadingAnimating() {
        return loadingImage.getDrawable() instanceof AnimationDrawable;
    }


    //显示远端的render
    public void showHearer(String account) {
        try {
            // State is set once binding succeeded, so the redraw shows video; an exception is only
            // logged, leaving the tile in its previous state.
            initRender(account, true);
            state = State.SHOW;
            updateView();
        } catch (Exception e) {
            Logger.d(e.getMessage(), new Object[0]);
        }
    }

    private void initRender(String account, boolean overZOrder) {
        Logger.d("OverHearerView:initRender   ---->"+account, new Object[0]);
        // Binds the account's remote video stream to the shared renderer before it is placed in
        // the layout.
        AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 1);
        // addView throws if the child still has a parent, so the renderer is detached first; this
        // lets showHearer run again for the same tile.
        if (renderer.getParent() != null)
            ((ViewGroup) renderer.getParent()).removeView(renderer);
        surfaceContainer.addView(renderer);
        // showHearer passes true, which layers the video surface as a media overlay above other
        // SurfaceViews.
        renderer.setZOrderMediaOverlay(overZOrder);
    }

    public void release() {
        // Exceptions during teardown are logged and swallowed. The state field is not changed, so
        // isAudio still reports the last state.
        try {
            hideLoading();
            hideSurface();
            if (renderer != null)
                renderer.release();
        } catch (Exception e) {
            Logger.d(e.getMessage(), new Object[0]);
        }
    }

    public boolean isAudio(){
        return state == State.AUDIO;
    }

}
