/*
 * Runs the screen for one audio/video call about an order. Static helpers pack the order id,
 * doctor model, source (1 incoming, 2 outgoing) and call data into an Intent. The screen then
 * shows either a ringing view (mIncoming) or the in-call view (mChatView) backed by ChatVM.
 * initData checks permissions and runs doInit either at once or after the permission result.
 * doInit builds ChatVM and either restores a running call from the saved Bundle or wires a new
 * InComingVM. Observers registered in initView route call-engine events, custom notifications,
 * local phone calls and controller commands into these view models. The calls are ended by
 * failFinish, onCancelSend with doFinishAfterNet, or doAgreeException.
 */
package com.galmenix.android.sdk.module.video.avchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmenix.android.sdk.SdkResources;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.medicRecord.RecordHelper;
import com.galmenix.android.sdk.module.medicRecord.UploadList;
import com.galmenix.android.sdk.module.medicRecord.UploadListAct;
import com.galmenix.android.sdk.module.permission.PermissionUtils;
import com.galmenix.android.sdk.module.video.avchat.data.HandUpCheck;
import com.galmenix.android.sdk.video.chat.NetQualityReporter;
import com.galmenix.android.sdk.module.video.avchat.data.UpdateAVStatus;
import com.galmenix.android.sdk.module.receiver.PhoneCallStateObserver;
import com.galmenix.android.sdk.module.video.avchat.sound.AvChatObserver;
import com.galmenix.android.sdk.module.video.avchat.sound.ControllerObserver;
import com.galmenix.android.sdk.module.video.avchat.viewModel.ChatVM;
import com.galmenix.android.sdk.module.video.avchat.viewModel.InComingListener;
import com.galmenix.android.sdk.module.video.avchat.viewModel.InComingVM;
import com.galmenix.android.sdk.module.video.avchat.widget.ChatView;
import com.galmenix.android.sdk.module.video.avchat.widget.InComingView;
import com.galmenix.android.sdk.ring.Ring;
import com.galmenix.android.sdk.uikit.HHActivity;
import com.galmenix.android.sdk.uikit.utils.HHStatusBarHelper;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;
import com.galmenix.android.sdk.uikit.widget.dialog.HHTipDialog;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class HHAvChatAct extends HHActivity implements AVChatStateObserver {
    /**
     * Keys for the launch Intent and the saved-state Bundle: ORDER_ID and ACCEPT are used in both;
     * DOCTOR, IMAGES and ID only in saved state; SOURCE, CMODEL and AVDATA only in the Intent.
     */
    private static final String SOURCE = "SOURCE";
    private static final String DOCTOR = "DOCTOR";
    private static final String IMAGES = "IMAGES";
    private static final String ORDER_ID = "ORDER_ID";
    private static final String CMODEL = "CMODEL";
    private static final String AVDATA = "AVDATA";
    private static final String ID = "ID";
    private static final String ACCEPT = "accept";
    /**
     * Created in initVM, which runs inside doInit; observers are registered earlier in initView,
     * so callbacks that may fire first check it for null.
     */
    ChatVM mViewModel;

    InComingView mIncoming;

    private HHDoctorInfo mCacheDoctor;

    /**
     * Set only when the activity is recreated; doInit and initInComing read the saved call and
     * ringing state from it.
     */
    private Bundle mCacheBundle;
    /**
     * True only when the saved state says the call had already reached the chat stage; it selects
     * the resume branch of doInit.
     */
    private boolean isChat;

    ChatView mChatView;

    String mOrderId;

    /**
     * Read from the ACCEPT extra in initData; for an incoming call it makes initInComing hide the
     * ringing view and accept straight away.
     */
    private boolean isAutoAccept = false;

    private RecordHelper mRecordHelper;

    private TextView mFpsView;

    private NetQualityReporter mQualityReport;

    private final CallTipHelper mTips = new CallTipHelper();

    /**
     * Opens the screen for an incoming call (source 1) with the call data from the engine; any
     * failure while building or starting the Intent is only logged.
     */
    public static void launch(Context ctx, String orderId, HHDoctorInfo model, AVChatData avChatData) {
        try {
            Intent intent = start(ctx, orderId, model, 1, avChatData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    /**
     * Same as launch, but the ACCEPT extra makes the screen accept the call without waiting for
     * the user.
     */
    public static void autoAccept(Context ctx, String orderId, HHDoctorInfo model, AVChatData avChatData) {
        try {
            Intent intent = start(ctx, orderId, model, 1, avChatData);
            intent.putExtra(ACCEPT, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
        Logger.b("start new call act and accept");
    }

    /**
     * Starts an outgoing call (source 2) to the given doctor; model must be non-null, otherwise
     * the resulting exception is logged and no screen opens.
     */
    public static void call(Context ctx, String orderId, HHDoctorInfo model) {
        try {
            //use quanke setting
            model.serviceTypeStatus = "quanke";
            Intent intent = start(ctx, orderId, model, 2, null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    /**
     * Outgoing source with no doctor model; initInComing then goes through the line-up check of
     * the new InComingVM instead of dialing.
     */
    public static void lineUp(Context ctx, String orderId) {
        try {
            Intent intent = start(ctx, orderId, null, 2, null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    /**
     * Only source 2 is tested later (isCall = source == 2), so any other value is treated as an
     * incoming call. AvChatNotification.onStart fires only for a non-empty order id, and null data
     * or model simply leave their extras out.
     */
    private static Intent start(Context ctx, String orderId, HHDoctorInfo model, int source, AVChatData data) {
        Intent intent = new Intent(ctx, HHAvChatAct.class);
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra(ORDER_ID, orderId);
            AvChatNotification.onStart(orderId);
        }
        if (data != null) {
            intent.putExtra(AVDATA, data);
        }
        if (model != null) {
            intent.putExtra(CMODEL, model);
        }
        intent.putExtra(SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On recreation, restores the chat flag, order id and doctor, and removes the observers
        // before initView registers them again.
        if (savedInstanceState != null) {
            mCacheBundle = savedInstanceState;
            isChat = savedInstanceState.getBoolean("chat");
            mOrderId = savedInstanceState.getString(ORDER_ID);
            Serializable doctor = savedInstanceState.getSerializable(DOCTOR);
            if (doctor != null)
                mCacheDoctor = (HHDoctorInfo) doctor;
            registerNetCallObserver(false);
            Logger.a("resume from cache");
        }
        // Orientation is requested before super.onCreate, so the first layout already uses
        // GlobalConfig's setting.
        setRequestedOrientation(GlobalConfig.orientation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return SdkResources.layout.activity_hh_avchat_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // These flags let the call screen turn the display on, stay lit, and appear over the lock
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        findViewById(SdkResources.id.dev_tips_incoming).setVisibility(GlobalConfig.isTest() ? View.VISIBLE : View.GONE);
        HHStatusBarHelper.setStatusBar(this);
        // Registered before any view model exists, which is why the observers check mViewModel and
        // mIncoming before using them.
        registerNetCallObserver(true);
        mIncoming = findViewById(SdkResources.id.incoming_view);
        mChatView = findViewById(SdkResources.id.chat);
        mFpsView = findViewById(SdkResources.id.hh_fps_tips);
    }

    @Override
    protected void initData() {
        super.initData();
        // The recorder must exist before doInit, because both doInit branches pass its records to
        // the chat view.
        initRecorder();
        isAutoAccept = getIntent().getBooleanExtra(ACCEPT, false);
        // Without permission, only the ringing UI is bound and the always-shown dialog leads to
        // the request; doInit then runs from onRequestPermissionsResult.
        if (!PermissionUtils.havePermission(this)) {
            alwaysTips();
            bindUIWhenPermission();
        } else {
            doInit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches run doInit so that mViewModel and the incoming view model exist; in the
        // denied branch setStatus, onFail(-4) and failFinish rely on them to log and refuse the
        // call.
        if (PermissionUtils.havePermission(this)) {
            doInit();
        } else {
            doInit();
            setStatus("auth_exception");
            AvChatNotification.onFail(-4);
            failFinish(permissionTips());
        }
    }

    private void alwaysTips() {
        // The dialog cannot be cancelled and has only the positive button, so the user's only way
        // out is the permission request.
        new AlertDialog.Builder(this)
                .setMessage(SdkResources.string.hh_permission_tips)
                .setPositiveButton("设置", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    PermissionUtils.askForPermissions(HHAvChatAct.this);
                })
                .setCancelable(false)
                .show();
    }

    //permission tips
    private void autoClose() {
        doInit();
        setStatus("auth_exception");
        AvChatNotification.onFail(-4);
        failFinish("挂断视频");
    }

    private String permissionTips() {
        return getString(SdkResources.string.hp_call_permission_tips);
    }

    /**
     * Shows the ringing screen while permission is pending; this view model has no listener, and
     * doInit later binds a new one with mInComingListener. Cast or extra errors are only logged.
     */
    private void bindUIWhenPermission() {
        try {
            HHDoctorInfo model = (HHDoctorInfo) getIntent().getSerializableExtra(CMODEL);
            int source = getIntent().getIntExtra(SOURCE, 1);
            boolean isCall = source == 2;
            InComingVM vm = new InComingVM(HHAvChatAct.this, model, isCall);
            mIncoming.bindUI(vm);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    /**
     * Picks between resuming a call that was already in progress (isChat from saved state) and
     * starting or restoring the ringing stage from the Intent.
     */
    private void doInit() {
        // Created here for onNetworkQuality, which reports the local side's network stats for
        // mOrderId.
        mQualityReport = new NetQualityReporter(this);
        if (isChat) {//join in cache
            initVM(mCacheDoctor, null);
            // acceptUI hides the ringing view and calls connect, so a resumed call skips the
            // ringing stage entirely.
            acceptUI();
            if (mCacheBundle.getBoolean("audio")) {
                mViewModel.isAudio.set(true);
            }

            mChatView.bindData(mViewModel);
            mChatView.setPhotosVM(mRecordHelper.getMRecords(), v -> photosList());
            mViewModel.bindSmallView(findViewById(SdkResources.id.preview_layout)
                    , findViewById(SdkResources.id.preview));

            try {
                // resumeFromCache and the chat id are set before showSmallSurface and showLarge,
                // so the view model knows it is reattaching rather than starting; the saved
                // account restores the remote view, and failures are only logged.
                mViewModel.resumeFromCache = true;
                mViewModel.setChatId(mCacheBundle.getLong("chatId"));
                mViewModel.showSmallSurface();
                String account = mCacheBundle.getString(ID);
                Logger.a("resume account ---->" + account);
                mViewModel.showLarge(account);
                mViewModel.canvasSuccess(account);
                mRecordHelper.resumePath(mCacheBundle.getString(IMAGES));
            } catch (Exception e) {
                Logger.a(e.toString());
            }
        } else {
            HHDoctorInfo model = (HHDoctorInfo) getIntent().getSerializableExtra(CMODEL);
            int source = getIntent().getIntExtra(SOURCE, 1);
            boolean isCall = source == 2;
            Serializable avchatdata = getIntent().getSerializableExtra(AVDATA);
            // An order id restored in onCreate takes priority over the Intent extra.
            if (mOrderId == null) mOrderId = getIntent().getStringExtra(ORDER_ID);
            initVM(model, avchatdata);
            mChatView.bindData(mViewModel);
            mChatView.setPhotosVM(mRecordHelper.getMRecords(), v -> photosList());

            mViewModel.bindSmallView(findViewById(SdkResources.id.preview_layout)
                    , findViewById(SdkResources.id.preview));

            // When ChatVM reports a transfer, reCall starts a new outgoing call to the new doctor
            // on this same screen.
            mViewModel.setTransferListener(d -> reCall(d));
            // fromCache is true whenever a saved Bundle exists, which lets initInComing reuse the
            // saved InComingVM.
            initInComing(isCall, model, avchatdata, mCacheBundle != null);
        }
    }

    private void initVM(HHDoctorInfo model, Object avchatdata) {
        // addData uses mOrderId, so the order id must already be set when this runs.
        mViewModel = new ChatVM(this);
        mViewModel.addData(mOrderId, model);
        if (avchatdata != null) {
            mViewModel.setAvData((AVChatData) avchatdata);
        }
        mViewModel.mStartCameraClick = v ->
                mRecordHelper.takePhoto();
        // mNext lets the view model close this activity.
        mViewModel.mNext = () -> finish();
    }

    private void initRecorder() {
        mRecordHelper = new RecordHelper(this);
        // The lambdas read mViewModel only when they run, so creating them before doInit is
        // harmless; they need the view model to exist by the time a photo is taken.
        mRecordHelper.setCallback(() -> {
            mViewModel.sendPhotos(mOrderId, mRecordHelper.getMRecords());
        });
        mRecordHelper.setOnOpenCamera(() -> mViewModel.onOpenCamera());
    }

    private void initInComing(boolean isCall, HHDoctorInfo model, Object avchatdata, boolean fromCache) {
        // Only the "zhuanke" service type turns server recording on; a null model, or the
        // "quanke" value set by call(), leaves it off.
        boolean isZhuanke = model != null && TextUtils.equals(model.serviceTypeStatus, "zhuanke");
        // The capturer is set for every path, including restore and reCall, before any call is
        // placed or accepted.
        mViewModel.setVideoCapturer(AvChatSetting.setting(isZhuanke));

        // A saved InComingVM is rebound with the current listener and the method returns without
        // dialing again; any other saved value falls through to a new view model.
        if (fromCache) {
            Serializable vm = mCacheBundle.getSerializable("model");
            if (vm != null && vm instanceof InComingVM) {
                InComingVM model_cache = (InComingVM) vm;
                model_cache.setListener(mInComingListener);
                mIncoming.bindData(model_cache);
                Logger.b("init from cache bundle");
                // The same key as ACCEPT, written from isAutoAccept; when set, the ringing view
                // and ring are stopped again after recreation.
                if (mCacheBundle.getBoolean("accept")) {
                    mIncoming.setVisibility(View.GONE);
                    mIncoming.stop();
                    Ring.getInstance(this).stop();
                }
                mViewModel.showSmallSurface();
                return;
            }

        }
        // New ringing-stage view model; its listener is set before binding so callbacks reach this
        // activity.
        InComingVM model_new = new InComingVM(this, model, isCall);
        model_new.setListener(mInComingListener);
        mIncoming.bindData(model_new);
        if (avchatdata != null) {
            model_new.setChatData((AVChatData) avchatdata);
        }
        if (isCall) {
            if (!model_new.isLineUp()) {
                if (fromCache) {
                    // On a recreated outgoing call nothing is dialed; if the view model lost its
                    // chat id, it adopts the engine's current id, as long as that id is positive.
                    if (mViewModel.getChatId() <= 0 && AVChatManager.getInstance().getCurrentChatId() > 0) {
                        mViewModel.setChatId(AVChatManager.getInstance().getCurrentChatId());
                    }
                } else {
                    if (model != null) {
                        // Dials the doctor's login uuid for this order; with no model, failure
                        // code -7 is reported and nothing is dialed.
                        model_new.call(model.login.uuid, mOrderId);
                    } else {
                        AvChatNotification.onFail(-7);
                    }
                }
            } else {
                AvChatNotification.onLineUp();
            }
        } else {
            // Auto-accept hides the ringing view and stops the ring before onAccept; any exception
            // is logged and reported as failure code -1.
            if (isAutoAccept) {
                try {
                    mIncoming.setVisibility(View.GONE);
                    mIncoming.stop();
                    Ring.getInstance(this).stop();
                    model_new.onAccept();
                } catch (Exception e) {
                    Logger.a(e.toString());
                    AvChatNotification.onFail(-1);
                }
            }
            mViewModel.showSmallSurface();
        }
    }

    /**
     * Stops the ring, plays the hang-up sound, closes the view model if present and finishes;
     * exceptions are written to the Android log.
     */
    final void doAgreeException() {
        try {
            Ring.getInstance(this).stop();
            Ring.getInstance(this).playHandUp();
            if (mViewModel != null)
                mViewModel.confirmClose();
            finish();
        } catch (Exception e) {
            Log.e("HH", e.getMessage());
        }
    }

    /**
     * 监测到对方操作了转科
     */
    private void reCall(HHDoctorInfo info) {
        // Order matters: the doctor is refreshed and the view model resumed before callUI shows
        // the ringing view again, and initInComing with fromCache false then dials the new
        // doctor's uuid.
        refreshDoctor(info);
        if (mViewModel != null) {
            mViewModel.resumeCall();
        }
        callUI();
        initInComing(true, info, null, false);
        if (mChatView != null)
            mChatView.resumeConnect();
    }

    final void refreshDoctor(HHDoctorInfo info) {
        // Requires mViewModel; the current mOrderId is passed along with the new doctor, and the
        // chat view then redraws the doctor from the view model.
        mViewModel.addData(mOrderId, info);
        mChatView.setDoctorInfo(mViewModel);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters every observer that initView added, releases the recorder and releases
        // AvChatObserver's call lock.
        registerNetCallObserver(false);

        mRecordHelper.release();

        AvChatObserver.getInstance().unlockCall();
        super.onDestroy();
        Logger.b("do onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written before the super call, together with whatever the base class saves.
        doSaveInBundle(outState);
        super.onSaveInstanceState(outState);
        Logger.b("onSaveInstanceState");
    }

    /**
     * Writes nothing if doInit never ran. The ringing-stage view model is saved only while not yet
     * chatting; chatId, the audio flag and the auto-accept flag are always written. Exceptions are
     * logged so saving never fails.
     */
    private void doSaveInBundle(Bundle outState) {
        try {
            if (mViewModel != null) {
                outState.putBoolean("chat", mViewModel.isChat());
                if (!TextUtils.isEmpty(mOrderId)) {
                    outState.putString(ORDER_ID, mOrderId);
                }
                HHDoctorInfo model = mViewModel.getDoctorInfo();
                if (model != null) {
                    outState.putSerializable(DOCTOR, model);
                }
                String account = mViewModel.getVideoAccount();
                if (!TextUtils.isEmpty(account)) {
                    outState.putString(ID, account);
                }
                outState.putBoolean("audio", mViewModel.isAudio.get());
                if (!mViewModel.isChat() && mIncoming.getViewModel() != null) {
                    outState.putSerializable("model", mIncoming.getViewModel());
                }
                outState.putLong("chatId", mViewModel.getChatId());

                if (mRecordHelper != null && !TextUtils.isEmpty(mRecordHelper.getTakePath())) {
                    outState.putString(IMAGES, mRecordHelper.getTakePath());
                }
                outState.putBoolean(ACCEPT, isAutoAccept);
            }
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    @Override
    public void finish() {
        // Every path that closes the screen passes here, so the ring stops however the call ends.
        Ring.getInstance(this).stop();
        super.finish();
    }

    /**
     * *******************推送消息****************
     */

    // 监听在线应答（其它端已处理该通话）
    Observer<AVChatOnlineAckEvent> onlineAckObserver = (AVChatOnlineAckEvent ackInfo) -> {
        // Events for another chat id are ignored; a match means another client handled the call,
        // so a tip is shown and the screen closes.
        if (mViewModel == null) return;
        if (ackInfo.getChatId() != mViewModel.getChatId()) {
            return;
        }
        mTips.showTipRes(this, SdkResources.string.hh_av_other_platform);
        doAgreeException();
    };

    // 监听对方端发来的控制消息
    Observer<AVChatControlEvent> callControlObserver = (AVChatControlEvent netCallControlNotification) ->
            handleCallControl(netCallControlNotification);

    /**
     * A local phone call ends the video call through finishWhenCall.
     */
    PhoneCallStateObserver.OnPhoneCall autoHangUpForLocalPhoneObserver = () -> {
        finishWhenCall();
    };

    // 监听对方挂断
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent hangUpEvent) {
            // Only a hang-up for the current chat id closes the call, through avChatSuccess.
            if (mViewModel == null) return;
            if (hangUpEvent.getChatId() != mViewModel.getChatId()) {
                return;
            }
            avChatSuccess();
            mTips.showTip(HHAvChatAct.this, getString(SdkResources.string.hh_av_broke));
        }
    };

    //监听被叫方应答事件
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            if (mViewModel == null) return;
            if (ackInfo.getChatId() != mViewModel.getChatId()) {
                return;
            }
            // Busy, peer hang-up and both reject events all end with the same busy message; only
            // CALLEE_ACK_AGREE switches to the chat UI, and any other event is ignored.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY || ackInfo.getEvent() == AVChatEventType.PEER_HANG_UP) {
                failFinish(SdkResources.string.hh_av_calling_busy);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT
                    || ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT) {
                failFinish(SdkResources.string.hh_av_calling_busy);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                doAccept();
            }
        }
    };

    private Observer<CustomNotification> mNotification = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // The ringing view model sees each notification first; when it returns true the chat
            // view model does not receive it.
            if (incomingMessage(customNotification)) return;
            if (mViewModel != null) {
                mViewModel.receiveNotification(customNotification);
            }
        }
    };

    /**
     * Each engine and message observer is added or removed with the same flag, so a single false
     * call undoes a true call.
     */
    private void registerNetCallObserver(boolean register) {
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        PhoneCallStateObserver.getInstance().setCallListener(autoHangUpForLocalPhoneObserver, register);
        NIMSDK.getMsgServiceObserve().observeCustomNotification(mNotification, register);
        if (register) {
            // A controller command hangs up an active chat, or cancels the ringing stage
            // otherwise.
            ControllerObserver.getInstance().register(command -> {
                if (mViewModel != null && mViewModel.isChat()) {
                    mViewModel.onHandupClick();
                } else {
                    if (mIncoming != null) {
                        mIncoming.getViewModel().onCancel();
                    }
                }
            });
        } else {
            // Removal clears every controller listener, not just the one added above.
            ControllerObserver.getInstance().clear();
        }
    }

    private boolean incomingMessage(CustomNotification message) {
        if (mIncoming != null && mIncoming.getViewModel() != null) {
            return mIncoming.getViewModel().receiveNotification(message);
        }
        return false;
    }

    private void handleCallControl(AVChatControlEvent netCallControlNotification) {
        // Commands are filtered by the engine's current chat id. 5 and 6 switch to video, 8
        // switches to audio, and 12 or COMMAND_CONNECTING show the calling UI only if the id also
        // matches the view model's chat id. Other commands are ignored.
        if (AVChatManager.getInstance().getCurrentChatId() != netCallControlNotification.getChatId()) {
            return;
        }
        switch (netCallControlNotification.getControlCommand()) {
            case 5:
            case 6:
                mViewModel.switch2Video(netCallControlNotification.getAccount());
                break;
            case 8:
                mViewModel.switch2Audio();
                break;
            case 12:
            case AvChatSetting.COMMAND_CONNECTING:
                if (mIncoming != null && mViewModel != null && netCallControlNotification.getChatId() == mViewModel.getChatId()) {
                    mIncoming.callingUI();
                }
                break;
        }
    }

    /**
     * Stops video and tags the status before failFinish, then releases the view model's tasks; any
     * exception, such as a null view model, is only logged.
     */
    private void finishWhenCall() {
        try {
            mViewModel.stopVideo();
            setStatus("phone_call");
            failFinish(SdkResources.string.hp_local_phone_call);
            mViewModel.releaseTaskWhenFinish();
        } catch (Exception e) {
            Log.e("e", e.getMessage());
        }
    }

    private void failFinish(int tips) {
        failFinish(getString(tips));
    }

    /**
     * Does not call finish itself; the screen closes through the incoming view model's onRefuse,
     * or through onCancelSend if that throws, for example when no incoming view model is bound.
     * Delayed view-model tasks are released last.
     */
    private void failFinish(String tips) {
        Ring.getInstance(this).stop();
        Ring.getInstance(this).playHandUp();
        mTips.showTip(this, tips);
        AvChatObserver.getInstance().unlockCall();
        try {
            mIncoming.getViewModel().onRefuse();
        } catch (Exception e) {
            Logger.a(e.toString());
            onCancelSend("call_cancel");
        }
        if (mViewModel != null) {
            mViewModel.releaseDelayTask();
        }
    }

    private void avChatSuccess() {
        // Callers check mViewModel for null first; finish is used after the chat started,
        // finishWhenWait while still ringing.
        mViewModel.confirmClose();
        if (mViewModel.isChat()) {
            mViewModel.finish();
        } else {
            mViewModel.finishWhenWait();
        }
    }

    private void doAccept() {
        Ring.getInstance(this).stop();
        acceptUI();
    }

    /**
     * Reached from a CALLEE_ACK_AGREE event, onCallEstablished while still ringing, the listener's
     * onAccept, and the resume branch of doInit; each calls connect once per path.
     */
    final void acceptUI() {
        mIncoming.setVisibility(View.GONE);
        mIncoming.stop();
        mChatView.setVisibility(View.VISIBLE);
        mViewModel.connect();
    }

    private void callUI() {
        mIncoming.setVisibility(View.VISIBLE);
        mChatView.setVisibility(View.GONE);
    }

    @Override
    public void onLeaveChannel() {
        Logger.a("onLeaveChannel");
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        handleWithConnectServerResult(code);
    }

    protected void handleWithConnectServerResult(int code) {
        // Any result other than 200 ends the call; code 404, for example, is appended to the tip
        // text.
        if (code != 200) {
            setStatus("bad_network");
            failFinish("连接服务器错误" + code);
        }
    }

    @Override
    public void onUserJoined(String account) {//对方进入时通道时
        if (mViewModel != null) {
            mViewModel.showLarge(account);
        }
    }

    @Override
    public void onUserLeave(String account, int event) {
        Logger.a("onUserLeave:" + event);
        if (mViewModel != null) {
            mViewModel.onUserLeave(account, event);
        }
    }

    @Override
    public void onProtocolIncompatible(int status) {
    }

    @Override
    public void onDisconnectServer(int code) {
        // Losing the server tags the status as bad_network and ends the call.
        setStatus("bad_network");
        failFinish("与服务器失去连接");
    }


    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats avChatNetworkStats) {//网络质量变化回调
        // Only the local account's quality is reported; mViewModel and mQualityReport are assumed
        // to exist here.
        if (mViewModel.isSelf(account)) {
            Logger.a("onNetworkQuality --->" + quality);
            mQualityReport.reportNetStats(mOrderId, quality, avChatNetworkStats);
        }
    }

    @Override
    public void onCallEstablished() {
        Logger.a("onCallEstablished");
        com.galmenix.android.sdk.module.video.data.Log.logEvent(this, mOrderId, "channel_connect");
        AvChatNotification.onInTheCall();

        // The isChat check stops a second connect when the call already switched to chat through
        // an agree ack.
        if (null != mViewModel && !mViewModel.isChat()) {
            doAccept();
        }
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        if (mViewModel != null) {
            // Every rendered stream is marked on the canvas, but connected() runs only for the
            // remote account.
            mViewModel.canvasSuccess(account);
        }
        if (mChatView != null && mViewModel != null && !mViewModel.isSelf(account)) {
            mChatView.connected();
        }
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
    }

    @Override
    public void onLiveEvent(int event) {
        Logger.a("onLiveEvent:" + event);
    }

    @Override
    public void onBackPressed() {
        // No super call, so back never closes the call screen; it only hides the job panel when
        // its icon is shown.
        if (mChatView.showJobIcon()) {
            mChatView.showJob(false);
        }
    }

    private InComingListener mInComingListener = new InComingListener() {
        @Override
        public void onAccept() {
            // The UI switches before the accept status is sent; the send's result is ignored.
            acceptUI();
            onAcceptSend();
        }

        @Override
        public void onLineUp(String orderId, HHDoctorInfo info) {
            // The queue returned a new order id and doctor; refreshDoctor pushes both into the
            // view model so later server calls use them.
            mOrderId = orderId;
            refreshDoctor(info);
            mIncoming.update();
        }

        @Override
        public void onCancel() {
            onCancelSend("call_cancel");
        }

        @Override
        public void onFail(int code) {
            // Every failure shows its mapped text plus the code. Code 9103 closes through
            // doAgreeException with no server hang-up; other codes hang up the ringing view model
            // and report a cancel.
            mTips.showTip(HHAvChatAct.this, getString(HHAvCallFail.getFailRes(code)) + " code =" + code);
            AvChatNotification.onFail(code);
            if (code == 9103) {
                doAgreeException();
                return;
            }
            if (mIncoming != null && mIncoming.getViewModel() != null) {
                mIncoming.getViewModel().onlyHandUp();
            }
            onCancelSend("call_cancel");
        }

        @Override
        public void onException(String msg) {
            // The message is logged as an event and also converted to a failure code; the screen
            // closes without a hang-up request.
            com.galmenix.android.sdk.module.video.data.Log.logEvent(HHAvChatAct.this, mOrderId, msg);
            AvChatNotification.onFail(com.galmenix.android.sdk.module.video.data.Log.LogStatus.getErrorCode(msg));
            doFinishAfterNet();
        }

        @Override
        public void onCallSuccess(AVChatData data) {
            com.galmenix.android.sdk.module.video.data.Log.logEvent(HHAvChatAct.this, mOrderId, "video_draw");
            // The call data is stored and the small preview shown only when both views exist.
            if (mViewModel != null && null != mIncoming) {
                mViewModel.setAvData(data);
                mViewModel.showSmallSurface();
            }
        }

        @Override
        public void onTimeout() {
            try {
                // The timeout tip stays up for 3000 ms before the cancel-timeout hang-up; if the
                // dialog cannot be built, the hang-up is sent at once.
                HHTipDialog dialog = new HHTipDialog.Builder(HHAvChatAct.this)
                        .setIconType(0)
                        .setTipWord(getString(SdkResources.string.hp_line_up_timeout))
                        .create();
                dialog.show();
                mIncoming.postDelayed(() -> {
                    dialog.dismiss();
                    AvChatNotification.onTimeout();
                    onCancelSend("call_cancel_timeout");
                }, 3000);
            } catch (Exception e) {
                Logger.a(e.toString());
                AvChatNotification.onTimeout();
                onCancelSend("call_cancel_timeout");
            }
        }
    };

    /**
     * Sends the hang-up with the view model's order id, so mViewModel must exist; the screen
     * closes on both success and error.
     */
    final void onCancelSend(String type) {
        try {
            mTips.showProgress(this);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
        HandUpCheck.handUp(HHAvChatAct.this, mViewModel.getOrderId(), type,
                result -> doFinishAfterNet(),
                error -> doFinishAfterNet());
    }

    /**
     * Dismisses the progress shown by onCancelSend and finishes; exceptions are only logged.
     */
    final void doFinishAfterNet() {
        try {
            mTips.dismissProgress(this);
            finish();
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    final void onAcceptSend() {
        // Reports the accept for the view model's order id; both callbacks ignore the result.
        UpdateAVStatus.accept(this, mViewModel.getOrderId(),
                data -> {
                },
                error -> {
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view model leaves camera mode before the recorder handles the returned photo, which
        // through its callback sends photos for mOrderId.
        super.onActivityResult(requestCode, resultCode, data);
        if (mViewModel != null)
            mViewModel.resumeFromCamera();
        if (mRecordHelper != null)
            mRecordHelper.onPhotos(requestCode, resultCode, data);
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shouldSelect) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioEffectPreload(int effectId, int result) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    // 开始录制回调
    @Override
    public void onAVRecordingStart(String vid, String filePath) {

    }

    // 录制结束回调
    @Override
    public void onAVRecordingCompletion(String vid, String filePath) {

    }

    // 音频录制开始回调
    @Override
    public void onAudioRecordingStart(String filePath) {

    }

    // 音频录制完成回调
    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long timeStampMs, long fileTimeDurationMs) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {
        //do nothing
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onPublishVideoResult(int code) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int code, int videoType) {

    }

    @Override
    public void onSubscribeAudioResult(int code) {

    }

    @Override
    public void onUnpublishVideoResult(int code) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int code, int videoType) {

    }

    @Override
    public void onUnsubscribeAudioResult(int code) {

    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int event) {

    }

    @Override
    public void onRemotePublishVideo(String account, int[] videoTypes) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    /**
     * Status strings are attached only when a ringing-stage view model is bound; otherwise they
     * are dropped.
     */
    private void setStatus(String status) {
        if (mIncoming != null && mIncoming.getViewModel() != null) {
            mIncoming.getViewModel().setLogStatus(status);
        }
    }

    private void photosList() {
        // Opens the upload list with the photos taken so far in this call.
        Intent intent = new Intent(this, UploadListAct.class);
        intent.putExtra("images", new UploadList(mRecordHelper.getMRecords().getPhotos()));
        startActivity(intent);
    }
}
