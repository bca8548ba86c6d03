/*
 * Full-screen activity that plays a video from a URL given in its launch intent, with an optional
 * hang-up button that closes it. The window is set to wake the device, show above the lock screen
 * and stay on. The VideoView starts playback at once and hides the connecting text when the stream
 * is prepared. Activity pause, resume and destroy are passed on to the video view.
 */
package com.galmenix.android.sdk.module.video.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.HHActivity;
import com.galmenix.android.sdk.uikit.utils.HHStatusBarHelper;
import com.orhanobut.logger.c;

public class HHVideoAct extends HHActivity{
    private VideoView videoView;
    private TextView connectText;

    /**
     * Launch entry point. An empty or null URL starts nothing, and any exception from building or
     * starting the intent is caught, with its message handed to c.a instead of reaching the
     * caller.
     */
    public static void startVideo(Context context, String url, boolean hideHangup) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(context, HHVideoAct.class);
            intent.putExtra("url", url);
            intent.putExtra("hideHangup", hideHangup);
            context.startActivity(intent);
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return HHResources.LayoutRes2.activity_hh_video_layout;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        setWindowFlags();
        setupToolbar(findViewById(HHResources.IdRes2.toolbar));
        HHStatusBarHelper.translucent(this);

        connectText = findViewById(HHResources.IdRes2.connect);
        videoView = findViewById(HHResources.IdRes2.video);

        // The hang-up button is shown when the extra is absent.
        boolean hideHangup = getIntent().getBooleanExtra("hideHangup", false);
        findViewById(HHResources.IdRes2.hang_up).setVisibility(hideHangup ? View.GONE : View.VISIBLE);
        findViewById(HHResources.IdRes2.hang_up).setOnClickListener(v -> onHangUpClicked(v));

        // The chained setup must come before start(), because the URL is read only once the
        // texture surface is ready. The callback fires from the player's prepared event.
        videoView.setVideoUrl(getIntent().getStringExtra("url"))
                .enableAutoPlay()
                .setOnStartPlayCallback(() -> hideConnectText())
                .start();
    }

    private void onHangUpClicked(View v) {
        finish();
    }

    private void hideConnectText() {
        connectText.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // findViewById returns null if the view is not in the layout, and the field stays null if
        // initViews did not run, so each lifecycle hook checks first.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    protected void setWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

}
