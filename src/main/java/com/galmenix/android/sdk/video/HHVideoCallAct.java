/*
 * The call activity. initView builds the view model through the overridable createViewModel,
 * either prepares the call from the intent extras or restores it from saved state, and moves the
 * renderers' remote and local video views into the layout. It then starts listening for
 * doodle-board signalling on the order and finally starts or resumes the call. The view model
 * calls back through CallUiListener to switch between the calling and in-call views, take or
 * browse photos for the order's record, and finish. onDestroy stops listening and releases
 * everything.
 */
package com.galmenix.android.sdk.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.galmenix.android.sdk.module.medicRecord.UploadList;
import com.galmenix.android.sdk.module.medicRecord.UploadListAct;
import com.galmenix.android.sdk.module.rts.RtsPresenter;
import com.galmenix.android.sdk.module.rts.listener.OnRtsUIListener;
import com.galmenix.android.sdk.module.rts.widget.RTSWindow;
import com.galmenix.android.sdk.module.video.rtc.Render;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.module.video.widget.calling.CallingView;
import com.galmenix.android.sdk.module.video.widget.chat.ChatVideoView;
import com.galmenix.android.sdk.rts.NimRtsWindow;
import com.galmenix.android.sdk.rts.RtsSignallingCallback;
import com.galmenix.android.sdk.uikit.HHActivity;
import com.galmenix.android.sdk.video.chat.ChatVideoViewModel;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The screen of a call: the calling screen until it is answered, then the remote video with the
 * local one in a corner and the in-call controls. It ends when the call ends.
 */
public class HHVideoCallAct extends HHActivity implements VideoViewModel.CallUiListener, OnRtsUIListener {
    /**
     * This is the request code that onActivityResult matches for camera results.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private VideoViewModel viewModel;
    private CallingView callingView;
    private ChatVideoView chatVideoView;
    private MRecordInfo recordInfo;
    private RtsPresenter rtsPresenter;

    /**
     * NEW_TASK lets a non-activity context, such as an application context, open the screen.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, HHVideoCallAct.class);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return HHResources.LayoutRes2.activity_hh_video_call_layout;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // These flags wake the screen, keep it on, and show the call above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        callingView = findViewById(HHResources.IdRes2.calling);
        chatVideoView = findViewById(HHResources.IdRes2.chat_video);
        // The layout is already set at this point, so an override can look up its own views here,
        // as HHMultiCallAct does.
        viewModel = createViewModel(getIntent().getExtras());
        viewModel.setCallUiListener(this);
        // A fresh screen prepares the call from the extras; a recreated one restores the view
        // model's saved state instead.
        if (savedInstanceState == null) {
            viewModel.prepareCall(getIntent().getExtras());
        } else {
            viewModel.restoreState(savedInstanceState);
        }
        // Photos taken during the call are collected per order in this record, which the chat view
        // model also receives.
        recordInfo = new MRecordInfo(viewModel.getOrderId());
        viewModel.getChatViewModel().setRecordInfo(recordInfo);
        Render render = viewModel.getRender();
        attach(render.getRemoteView(), chatVideoView.getRemoteParent());
        attach(render.getLocalView(), findViewById(HHResources.IdRes2.preview));
        chatVideoView.setController(viewModel.getChatViewModel());
        chatVideoView.setNotificationHidden(false);
        // This sets the calling or in-call views for the current state before any call event
        // arrives.
        onUpdateCallUI();
        // The doctor may open a doodle board on this call's order.
        rtsPresenter = new RtsPresenter(this, this).setSignallingCallback(new RtsSignallingCallback());
        rtsPresenter.setOrderId(viewModel.getOrderId());
        rtsPresenter.setListening(true);
        // Call observation is turned on before the call starts or resumes, so no early event is
        // missed.
        viewModel.observeCall(true);
        if (savedInstanceState == null) {
            viewModel.startCall();
        } else {
            // A recreated screen continues the running call rather than starting it again.
            viewModel.onResumeFromCache();
        }
    }

    protected VideoViewModel createViewModel(Bundle extras) {
        return new ChatVideoViewModel(this);
    }

    /**
     * A view can have only one parent, so a renderer still in an old layout is removed first;
     * otherwise addView would throw. A null view or parent does nothing.
     */
    private static void attach(View render, FrameLayout parent) {
        if (render == null || parent == null) return;
        if (render.getParent() instanceof ViewGroup) {
            ((ViewGroup) render.getParent()).removeView(render);
        }
        parent.addView(render, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The in-call controls resume only once the call is answered.
        if (viewModel.isChatting()) viewModel.getChatViewModel().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModel.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // Listening and observation stop before the view model and record are released, so no
        // callback reaches released objects.
        rtsPresenter.setListening(false);
        viewModel.observeCall(false);
        viewModel.release();
        recordInfo.release();
        super.onDestroy();
    }

    @Override
    public void onShowRemote(boolean show) {
        // While the remote video is shown, the notification overlay is hidden.
        chatVideoView.setNotificationHidden(show);
    }

    @Override
    public void onUpdateCallUI() {
        boolean chatting = viewModel.isChatting();
        // The calling widget is bound only while ringing, and onResume runs only when chatting.
        if (!chatting) callingView.setCallingWidget(viewModel.getCallViewModel());
        callingView.setVisibility(chatting ? View.GONE : View.VISIBLE);
        viewModel.getChatViewModel().getControllerView().setVisibility(chatting ? View.VISIBLE : View.GONE);
        if (chatting) viewModel.getChatViewModel().onResume();
    }

    /**
     * The camera app hands back the photo, which is kept in a file of this call and uploaded.
     */
    @Override
    public void doTakePhoto() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            // Failures such as no camera app being present are only logged, and no photo is taken.
            Logger.a("take photo error:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || data == null) return;
        // Without an output file, the camera app returns a small bitmap under the "data" extra;
        // anything else is ignored.
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        // The millisecond timestamp gives each photo its own name in the cache directory.
        File file = new File(getCacheDir(), "hh_photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The path is recorded only once compress returns without an IOException being raised.
            recordInfo.addPhoto(file.getAbsolutePath());
        } catch (IOException e) {
            Logger.a("save photo error:" + e.getMessage());
        }
    }

    @Override
    public void doBrowserPhoto() {
        Intent intent = new Intent(this, UploadListAct.class);
        intent.putExtra("images", new UploadList(recordInfo.getPhotos()));
        startActivity(intent);
    }

    @Override
    public void onFinishCall() {
        finish();
    }

    @Override
    public RTSWindow createRtsWindow() {
        return new NimRtsWindow(this);
    }

    @Override
    public View getParentView() {
        return getWindow().getDecorView();
    }

    @Override
    public String getDoctorAccount() {
        HHDoctorInfo doctor = viewModel.getDoctorInfo();
        // This is null when the doctor or its login is unknown; otherwise it is the login's uuid
        // as text.
        return doctor == null || doctor.login == null ? null : String.valueOf(doctor.login.uuid);
    }

    @Override
    public void onHangup() {
        viewModel.onHangUpClick();
    }

    @Override
    public void onClose() {
    }
}
