/*
 * Drives one audio/video consultation call through the NetEase AVChatManager and exposes its state
 * to bound views through observable fields. Callers supply the order and doctor with addData, the
 * chat id with setAvData or setChatId, and rendering events with showLarge and canvasSuccess.
 * Hanging up runs hangUp2, then doHandUp, then either prepareTransfer (when a transfer
 * notification arrived) or finish. finish releases the ring, timer and alerts, then runs the pay
 * check or goes straight to mNext. receiveNotification routes custom notifications to transfer
 * handling or to the phone-call alert. A single Handler carries the delayed transfer, hide and
 * auto-close tasks, so cancelling any of them means removing it from mHandler.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galmenix.android.sdk.SdkResources;
import com.galmenix.android.sdk.config.DeviceType;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.module.video.avchat.AvChatNotification;
import com.galmenix.android.sdk.module.video.avchat.HHAvCallFail;
import com.galmenix.android.sdk.ring.Ring;
import com.galmenix.android.sdk.module.video.data.DoctorDetailDC;
import com.galmenix.android.sdk.module.video.avchat.data.HandUpCheck;
import com.galmenix.android.sdk.module.video.data.entity.CallResult;
import com.galmenix.android.sdk.module.video.data.entity.Question;
import com.galmenix.android.sdk.module.video.avchat.data.SendImagesDC;
import com.galmenix.android.sdk.module.video.avchat.sound.AvChatObserver;
import com.galmenix.android.sdk.module.video.avchat.viewModel.phoneCall.PhoneCallSend;
import com.galmenix.android.sdk.module.video.avchat.viewModel.phoneCall.PhoneInfo;
import com.galmenix.android.sdk.module.video.avchat.widget.HHAVChatSurface;
import com.galmenix.android.sdk.module.video.avchat.widget.NotifyEvaluation;
import com.galmenix.android.sdk.module.video.avchat.widget.NotifyPhoneCall;
import com.galmenix.android.sdk.utils.HHDateUtils;
import com.galmenix.android.sdk.utils.observable.ObservableBoolean;
import com.galmenix.android.sdk.utils.observable.ObservableString;
import com.galmenix.android.sdk.vm.HHViewModel;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ChatVM extends HHViewModel {

    /**
     * Doctor uuid from the latest accepted transfer notification; prepareTransfer reads it
     * together with mTransOrderId to fetch the new doctor's details.
     */
    private long mTransferUUID;
    private String mTransOrderId;
    private NotifyPhoneCall mPhoneAlert;
    private NotifyEvaluation mEvaluationAlert;

    /**
     * True once the call has dropped to audio only; it gates the touch toggle, the hide runnable
     * and the video teardown done before hanging up.
     */
    public final ObservableBoolean isAudio = new ObservableBoolean();
    public final ObservableBoolean hideControl = new ObservableBoolean();
    public final View.OnClickListener mSwitchCamera = (view) -> {
        onSwitchCamera();
    };
    public View.OnClickListener mStartCameraClick = null;
    public final ObservableBoolean showTips = new ObservableBoolean(false);
    /**
     * Set by onOpenCamera and by audioUI, cleared by resumeFromCamera and switch2Video; while set,
     * audioUI only clears the tips instead of switching the screen to audio mode.
     */
    private final ObservableBoolean showCamera = new ObservableBoolean(false);
    /**
     * True from an accepted transfer until prepareTransfer starts, so the hang-up button cannot
     * interrupt the countdown.
     */
    public final ObservableBoolean disableHangup = new ObservableBoolean(false);
    public final ObservableString mTips = new ObservableString();
    //video
    private AVChatCameraCapturer mVideoCapturer;
    private FpsCheck mFps;
    /**
     * Stays 0 until setAvData or setChatId runs; hangUp2 and both control commands address the
     * call by this id.
     */
    private long mChatId = 0;
    private boolean mStartChat;
    private HHAVChatSurface mSurface;
    private boolean isFrontCamera = true;
    private String mOrderId;
    /**
     * Set in doTransfer and cleared in prepareTransfer or releaseTaskWhenFinish; doHandUp uses it
     * to choose between transfer and finish.
     */
    private boolean isTransfer;
    /**
     * Set by autoClose after a phone number was submitted; finish then skips checkPay, and
     * onCancel no longer sends a cancel.
     */
    private boolean isUsePhone;
    /**
     * The view is disabled right after hang-up starts so repeated taps cannot issue a second
     * hangUp2; nothing here enables it again.
     */
    public final View.OnClickListener mHandUp = view -> {
        onHandupClick();
        view.setEnabled(false);
    };
    public final ObservableString mVideoTime = new ObservableString();
    private HHAvChatTimer mTimer;
    /**
     * Elapsed call time from the last timer tick, passed with the order to HandUpCheck.interrupt
     * when the call ends.
     */
    private long mChatTime;
    private DoctorDetailDC mUserData;
    private OnTransferCallback mTransferListener;
    public boolean resumeFromCache;// is resume from cache

    private HHDoctorInfo mDoctorInfo;
    private String mVideoAccount;
    private Handler mHandler = new Handler();
    /**
     * Start value of the transfer countdown; releaseTips resets mLastTime to it.
     */
    private static int MAX_S = 3;
    private Timer mTipsTimer;
    private String mVI;
    private boolean mOpenFlash;
    private boolean canSendPhotos;
    private SendImagesDC mSendImages;

    /**
     * Sets hideControl to the inverse of isAudio: audio mode keeps the controls shown and video
     * mode hides them.
     */
    private Runnable mHideRun = () -> {
        if (isAudio.get()) {
            hideControl.set(false);
        } else {
            hideControl.set(true);
        }
    };

    private void autoHideControl() {
        // controls are not hidden automatically
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mTouch = (view, motionEvent) -> {
        if (isAudio.get()) return false;
        hideControl.set(!hideControl.get());
        mHandler.removeCallbacks(mHideRun);
        if (!hideControl.get()) autoHideControl();
        return false;
    };


    /**
     * Posted DELAY ms after a transfer notification; hanging up leads through doHandUp to
     * prepareTransfer, and if the hang-up throws it goes to prepareTransfer directly.
     */
    private Runnable mTransDelayTask = () -> {
        try {
            Logger.a("Run mTransDelayTask", "Run mTransDelayTask");
            onHandUp();
        } catch (Exception e) {
            Logger.a(e.toString());
            prepareTransfer();
        }
    };

    /**
     * 定时任务
     */
    private final long DELAY = 1000 * 3;


    /**
     * Caches the user's vi value once; getLogo returns it.
     */
    public ChatVM(Context context) {
        super(context);
        this.mContext = context;
        mVI = UserSession.getVi(context);
    }

    /**
     * The order id is stored before the early return, so with an empty doctor finish can still run
     * checkPay. Photos are allowed only for a "quanke" service on a NORMAL device.
     */
    public void addData(String orderId, HHDoctorInfo doctorInfo) {
        this.mOrderId = orderId;
        if (doctorInfo == null || TextUtils.isEmpty(orderId)) // no doctor or order id
            return;
        mDoctorInfo = doctorInfo;
        canSendPhotos = TextUtils.equals(doctorInfo.serviceTypeStatus, "quanke")
                && GlobalConfig.getDeviceType() == DeviceType.NORMAL;
    }

    public boolean showPhotos() {
        return canSendPhotos;
    }

    /**
     * If onHandUp throws before its callback is set up, the progress is dropped and finish runs so
     * the screen still closes.
     */
    public void onHandupClick() {
        try {
            onHandUp();
        } catch (Exception e) {
            Logger.a(e.toString());
            dismissProgress();
            finish();
        }
    }

    public String getDoctorName() {
        if (mDoctorInfo == null) return "";
        return mDoctorInfo.name;
    }


    public String getPhotoUrl() {
        if (mDoctorInfo == null) return "";
        return mDoctorInfo.photourl;
    }

    public HHDoctorInfo getDoctorInfo() {
        return mDoctorInfo;
    }

    public String getJobUrl() {
        if (mDoctorInfo == null) return "";
        return mDoctorInfo.license;
    }


    public String getLogo() {
        return mVI;
    }

    /**
     * 自定义视频采集实现
     */
    public void setVideoCapturer(AVChatCameraCapturer videoCapturer) {
        this.mVideoCapturer = videoCapturer;
    }

    /**
     * 切换摄像头
     */
    private void onSwitchCamera() {
        // Does nothing without a second camera or an injected capturer; a return of 0 counts as
        // success and flips the tracked facing.
        if (AVChatCameraCapturer.hasMultipleCameras() && mVideoCapturer != null) {
            int ret = mVideoCapturer.switchCamera();
            if (ret == 0) {
                isFrontCamera = !isFrontCamera;
            } else {
                errorTips("摄像头切换失败");
            }
        }
    }

    /**
     * 挂断
     */
    private void onHandUp() {
        // The auto-close task is removed first so it cannot start a second hang-up. The video stop
        // is wrapped separately so hangUp2 still runs if it throws.
        releaseDelayTask();
        try {
            if (!isAudio.get()) {
                AVChatManager.getInstance().stopVideoPreview();
                AVChatManager.getInstance().disableVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgress();
        AVChatManager.getInstance().hangUp2(mChatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                doHandUp();
            }

            @Override
            public void onFailed(int code) {
                // tips shows the mapped failure text and then calls finish, so a failed hang-up
                // still leaves the call screen.
                tips(HHAvCallFail.getFailRes(code));
            }

            @Override
            public void onException(Throwable throwable) {
                AVChatManager.getInstance().disableRtc();
                Logger.a(throwable.toString());
                finish();
            }
        });
    }

    private void sendSwitchVideo() {
        // Sends control command 5 on the current chat; only success is logged and failures are
        // ignored.
        AVChatManager.getInstance().sendControlCommand(mChatId, (byte) 5, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.a("sendSwitchVideo success");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * 切换
     */
    private void changeAudio() {
        // Sends control command 8; the local switch to audio happens only after the command
        // succeeds, so a failed send leaves video running.
        AVChatManager.getInstance().sendControlCommand(mChatId, (byte) 8, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                //切换到语音模式 不用断开远程
                switch2Audio();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable throwable) {
                Logger.a(throwable.toString());
            }
        });
    }

    /**
     * Video is stopped at once, but the audio UI is applied 500 ms later through mHandler.
     */
    public void switch2Audio() {
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        mHandler.postDelayed(() -> {
            audioUI();
        }, 500);
    }

    private void audioUI() {
        // When showCamera is already set (as after onOpenCamera), only the tips are cleared.
        // Otherwise the screen turns into audio mode and playback moves to the speaker.
        if (showCamera.get()) cameraOk();
        else {
            successTips(mContext.getString(SdkResources.string.hh_av_switch_audio_model));
            isAudio.set(true);
            hideControl.set(false);
            showCamera.set(true);
            mSurface.hidden();
            AVChatManager.getInstance().setSpeaker(true);
        }
    }

    /**
     * Starts the shared timer that close later stops, and marks the chat as started for isChat.
     */
    public void connect() {
        createTimer().start();
        autoHideControl();
        mStartChat = true;
    }

    public boolean isChat() {
        return mStartChat;
    }

    /**
     * The ring is stopped before the hang-up tone plays; the call lock is released so
     * AvChatObserver can accept another call.
     */
    private void close() {
        Ring.getInstance(mContext).stop();
        createTimer().stop();
        Ring.getInstance(mContext).playHandUp();
        AvChatObserver.getInstance().unlockCall();
    }

    /**
     * Built lazily and reused, so connect and close act on the same instance. Each tick stores the
     * elapsed time and formats it into mVideoTime.
     */
    private HHAvChatTimer createTimer() {
        if (mTimer == null) {
            mTimer = new HHAvChatTimer(new HHAvChatTimer.OnTimer() {
                @Override
                public void onTimer(long baseTime) {
                    mChatTime = baseTime;
                    mVideoTime.set(HHDateUtils.formatTimeFromLong(baseTime));
                }

                @Override
                public void onHeart() {
                }
            });
        }
        return mTimer;
    }

    public void initSurface(View parent) {
        mSurface = new HHAVChatSurface(mContext, parent);
        parent.setOnTouchListener(mTouch);
    }

    public void showSmallSurface() {
        mSurface.initSmallSurfaceView(UserSession.getUid(mContext));
    }

    /**
     * Only a remote account is remembered in mVideoAccount; the user's own uid is rendered but not
     * stored.
     */
    public void showLarge(String account) {
        if (!isSelf(account)) {
            mVideoAccount = account;
        }
        mSurface.initLargeSurfaceView(account);
    }

    public void canvasSuccess(String account) {
        if (!isSelf(account)) {
            mVideoAccount = account;
        }
        mSurface.videoFrameRendered(account);
    }

    public boolean isSelf(String account) {
        return TextUtils.equals(account, UserSession.getUid(mContext));
    }

    private void hiddenSurface() {
        mSurface.showCover();
    }

    /**
     * An empty order id or a phone callback ends with onDoNext; otherwise checkPay runs first and
     * calls next when it completes.
     */
    public void finish() {
        doRelease();

        if (TextUtils.isEmpty(mOrderId) || isUsePhone) { // order id not exist  // is use phone back
            onDoNext();
        } else {
            checkPay();
        }
    }

    /**
     * Releases like finish but always skips the pay check, whatever the order id is.
     */
    public void finishWhenWait() {
        doRelease();
        onDoNext();
    }

    /**
     * Failures while releasing are logged and swallowed, so finish still reaches its next step.
     */
    private void doRelease() {
        try {
            releaseDelayTask();
            closePhoneAlert();
            AvChatNotification.onFinish();
            close();
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    private void onDoNext() {
        dismissProgress();
        next();
    }

    /**
     * Both outcomes dismiss the progress. Success shows the evaluation only when prompts are
     * enabled and a question came back, and that dialog calls next when done. Errors go straight
     * to next.
     */
    private void checkPay() {
        HandUpCheck.interrupt(mContext,
                mOrderId,
                mChatTime,
                (CallResult demandResult) -> {
                    dismissProgress();
                    if (GlobalConfig.isPromptEnabled() && demandResult.question != null) {
                        showNotifyEvaluation(demandResult.question);
                    } else next();
                }, (error) -> {
                    dismissProgress();
                    next();
                });
    }

    private void next() {
        if (mNext != null) mNext.next();
    }


    /**
     * A null argument keeps the previous chat id.
     */
    public void setAvData(AVChatData avChatData) {
        if (avChatData != null) {
            mChatId = avChatData.getChatId();
        }
    }

    /**
     * 获取到当前存储的orderid
     *
     * @return orderId
     */
    public String getOrderId() {
        return mOrderId;
    }

    public void onOpenCamera() {
        showCamera.set(true);
        changeAudio();
    }

    private void cameraOk() {
        mTips.set("");
        showTips.set(false);
    }

    /**
     * Checks run in order: line-up messages are dropped, a transfer takes priority, and a phone
     * alert is shown only for this order.
     */
    public void receiveNotification(CustomNotification notification) {
        if (notification == null) return;
        LineUpMessage lineUpMessage = new LineUpMessage(notification.getContent());
        if (lineUpMessage.isLineUp()) return;

        Transfer transfer = new Transfer(notification.getContent());
        if (transfer.isTransfer()) {
            doTransfer(transfer);
            return;
        }
        PhoneInfo info = PhoneInfo.create(notification.getContent());
        if (info != null && info.isPhoneAlert() && info.sameOrder(mOrderId)) {
            showNotifyAlert();
        }
    }

    private void doTransfer(Transfer transfer) {
        try {
            // mTransDelayTask is null after releaseTaskWhenFinish, so transfers that arrive after
            // that are ignored.
            if (mTransDelayTask == null) return;
            isTransfer = true;
            mTransferUUID = transfer.gettUuid();
            mTransOrderId = transfer.getOrderId();
            showTips();
            mHandler.postDelayed(mTransDelayTask, DELAY);
            disableHangup.set(true);
        } catch (Exception e) {
            Log.e("HH", e.getMessage());
        }
    }

    private int mLastTime = MAX_S;

    /**
     * Timer(true) uses a daemon thread whose task runs immediately and then every 1000 ms. With
     * MAX_S = 3 it shows 3, 2 and 1 at 0, 1 and 2 s, then at 3 s sees 0 and releases, matching
     * DELAY. The observables are set from that timer thread.
     */
    private void showTips() {
        releaseTips();
        showTips.set(true);
        mTipsTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (mLastTime <= 0) {
                    releaseTips();
                    return;
                }
                mTips.set(mLastTime + "秒后将为你转呼");
                mLastTime--;
            }
        };
        mTipsTimer.schedule(task, 0, 1000);
    }

    /**
     * Resets the counter so the next transfer counts down from MAX_S again.
     */
    private void releaseTips() {
        if (mTipsTimer != null) {
            mTipsTimer.cancel();
            mTipsTimer = null;
        }
        showTips.set(false);
        mLastTime = MAX_S;
    }

    /**
     * Clears the transfer state before the request so a later hang-up takes the finish path. On
     * success the listener receives the new doctor and the surface is covered. Without a listener
     * only the progress is dismissed. On failure the call finishes.
     */
    private void prepareTransfer() {
        isTransfer = false;
        disableHangup.set(false);
        getUser().simpleDetail(mTransferUUID, mTransOrderId, (success, message) -> {
            dismissProgress();
            if (success) {
                if (null != mTransferListener) {
                    mTransferListener.transfer(getUser().mData);
                    hiddenSurface();
                }
            } else {
                errorTips(message);
                finish();
            }
        });
    }

    /**
     * Built lazily and reused, so mData read after simpleDetail belongs to the same instance that
     * made the request.
     */
    private DoctorDetailDC getUser() {
        if (mUserData == null) mUserData = new DoctorDetailDC(mContext);
        return mUserData;
    }

    public void setTransferListener(OnTransferCallback listener) {
        this.mTransferListener = listener;
    }

    /**
     * Only in video mode: sends the video control command and shows the controls again.
     */
    public void resumeFromCamera() {
        if (!isAudio.get()) {
            showCamera.set(false);
            sendSwitchVideo();
            mHandler.removeCallbacks(mHideRun);
            hideControl.set(false);
            autoHideControl();
        }

    }

    public long getChatId() {
        return mChatId;
    }


    /**
     * RTC is disabled before choosing between transfer and finish.
     */
    private void doHandUp() {
        AVChatManager.getInstance().disableRtc();
        if (isTransfer) {
            prepareTransfer();
        } else {
            finish();
        }
    }

    private SendImagesDC getSendImages() {
        if (mSendImages == null) {
            mSendImages = new SendImagesDC(mContext);
        }
        return mSendImages;
    }

    public void sendPhotos(String file, MRecordInfo recordInfo) {
        getSendImages().sendPhotos(file, recordInfo, (success, message) -> {
            if (!success) {
                errorTips(message);
            } else {
                successTips("图片已发送给医生");
            }
        });
    }

    public void setChatId(long chatId) {
        this.mChatId = chatId;
    }

    public String getVideoAccount() {
        return mVideoAccount;
    }

    /**
     * Video is enabled before the preview starts, and the local stream is unmuted if it was muted.
     * The surface steps are wrapped so a render failure does not undo the switch.
     */
    public void switch2Video(String account) {
        Logger.a("switch2Video success");
        showCamera.set(false);
        isAudio.set(false);
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().startVideoPreview();
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            AVChatManager.getInstance().muteLocalVideo(false);
        }
        try {
            if (mSurface != null) {
                mSurface.show();
            }
            showSmallSurface();
            showLarge(account);
            canvasSuccess(account);
        } catch (Exception e) {
            Logger.a(e.toString());
        }

    }

    public void stopVideo() {
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
    }

    /**
     * Stops media only; it neither calls finish nor advances to the next step.
     */
    public void confirmClose() {
        //on call
        try {
            stopVideo();
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            Logger.a(e.toString());
        }

    }

    private void tips(int strRes) {
        Toast.makeText(mContext, strRes, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Needs initSurface to have run first, otherwise it only logs.
     */
    public void bindSmallView(FrameLayout largeLayout, LinearLayout avchatSmall) {
        if (mSurface != null) {
            mSurface.bindSmallView(largeLayout, avchatSmall);
        } else {
            Logger.a("bind small view, but surface null");
        }
    }

    public void showNotifyAlert() {
        // Only one phone dialog at a time.
        if (isShowAlertPhone()) return;
        mPhoneAlert = NotifyPhoneCall.notify(mContext, new NotifyPhoneCall.OnSetPhone() {
            @Override
            public void onPhone(String phone) {
                try {
                    if (mPhoneAlert != null) {
                        // A phone number is sent only when the doctor's login is known. After
                        // success the view shows confirmation, and autoClose hangs up 3 s later.
                        if (mDoctorInfo == null || mDoctorInfo.login == null) {
                            errorTips("信息丢失");
                            return;
                        }
                        PhoneCallSend.send(String.valueOf(mDoctorInfo.login.uuid), phone, mOrderId);
                        mPhoneAlert.showSuccessView();
                        autoClose();
                    }
                } catch (Exception e) {
                    Logger.a(e.toString());
                }
            }

            @Override
            public void onCancel() {
                try {
                    // Once a number was submitted no cancel is sent; a null doctor throws here and
                    // is only logged.
                    if (!isUsePhone) {
                        PhoneCallSend.cancel(String.valueOf(mDoctorInfo.login.uuid), mOrderId);
                    }
                } catch (Exception e) {
                    Logger.a(e.toString());
                }
            }
        });
    }

    private boolean isShowAlertPhone() {
        return mPhoneAlert != null && mPhoneAlert.isShowing();
    }

    private void showNotifyEvaluation(Question question) {
        // Only one evaluation dialog at a time; it calls next when dismissed through its callback.
        if (isShowAlertEvaluation()) return;
        mEvaluationAlert = NotifyEvaluation.notify(mContext, question, mOrderId,
                mDoctorInfo != null ? mDoctorInfo.doctorid : null, () -> {
                    next();
                });
    }

    private boolean isShowAlertEvaluation() {
        return mEvaluationAlert != null && mEvaluationAlert.isShowing();
    }

    /**
     * Marks the phone path so finish skips checkPay, then closes the alert and hangs up after 3 s.
     */
    private void autoClose() {
        isUsePhone = true;
        mHandler.postDelayed(mCloseTask, 1000 * 3);
    }

    private Runnable mCloseTask = () -> {
        closePhoneAlert();
        onHandupClick();
    };

    public void releaseDelayTask() {
        try {
            // Removes only the auto-close task; the transfer task is removed by
            // releaseTaskWhenFinish.
            mHandler.removeCallbacks(mCloseTask);
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    private void closePhoneAlert() {
        try {
            if (mPhoneAlert != null && mPhoneAlert.isShowing()) {
                mPhoneAlert.dismiss();
                mPhoneAlert = null;
            }
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    public void onUserLeave(String account, int event) {
        if (isSelf(account)) return; // self
        // While the phone dialog shows, the peer leaving does not end the call, so the number can
        // still be entered.
        if (isShowAlertPhone()) return; // phone alert
        // only event -1 ends the call
        if (event == -1) onHandupClick();
    }

    /**
     * Requests the opposite of the last state that succeeded. A return of 0 stores and returns the
     * new state, 2 asks for a camera switch, and any other value shows a failure. The result is
     * false for every outcome except a successful switch to on.
     */
    public boolean onFlash() {
        if (mVideoCapturer != null) {
            boolean flashOn = !mOpenFlash;
            int ret = mVideoCapturer.setFlash(flashOn);
            if (ret == 2) {
                errorTips("请先切换摄像头");
            } else if (ret == 0) {
                mOpenFlash = flashOn;
                return mOpenFlash;
            } else {
                errorTips("闪光灯打开失败");
            }
        }
        return false;
    }

    public void resumeCall() {
        mStartChat = false;
    }

    /**
     * Nulls the transfer task after removing it and its countdown, which also makes doTransfer
     * ignore later transfers.
     */
    public void releaseTaskWhenFinish() {
        try {
            isTransfer = false;
            if (mTransDelayTask != null) {
                mHandler.removeCallbacks(mTransDelayTask);
                releaseTips();
                mTransDelayTask = null;
            }
        } catch (Exception e) {
            Log.e("HH", e.getMessage());
        }
    }
}
