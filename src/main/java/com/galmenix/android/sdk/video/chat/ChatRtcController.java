/*
 * Runs one video call through AVChatManager, serving both the caller side (doCall) and the callee
 * side (waitAccept, then doAccept), and also acting as the SDK's channel-state observer. Both
 * sides reach onCallAccepted once the call connects. Every ending goes through cancelCall or
 * doHangup and then notifyCanceled or notifyFinished, which report to the OnRtcListener. The
 * chatId field is shared by every hang-up, control command and most observer filters, so it must
 * be set first, either by call2's success or by onBindChatId. finishReason is written by whichever
 * path detects the end and is read when the listener is told. addObserver(true) must run for SDK
 * notifications to arrive, and addObserver(false) plus release tear everything down.
 */
package com.galmenix.android.sdk.video.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.video.data.Log;
import com.galmenix.android.sdk.module.video.data.entity.CallRtcParam;
import com.galmenix.android.sdk.module.video.rtc.OnRtcListener;
import com.galmenix.android.sdk.module.video.rtc.RTC;
import com.galmenix.android.sdk.module.video.rtc.Render;
import com.galmenix.android.sdk.nim.AvChatSettings;
import com.galmenix.android.sdk.nim.KeepLiveManager;
import com.galmenix.android.sdk.nim.NimLogUploader;
import com.galmenix.android.sdk.nim.message.NimCustomMessage;
import com.galmenix.android.sdk.ring.Ring;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the state of a single call; the SDK callbacks and the listener-facing methods all read and
 * write the same fields, so the order of events decides what finishReason and chatId hold when the
 * listener is notified.
 */
public class ChatRtcController implements RTC, AVChatStateObserver {
    //相机
    private AVChatCameraCapturer cameraCapturer;
    /**
     * Used as a loading spinner around accept and hang-up requests, and for short tips; every path
     * that shows the spinner dismisses it in a callback or in notifyCanceled/notifyFinished.
     */
    private CallTipHelper loadingDialog = new CallTipHelper();
    /**
     * May be null before setListener or after release, which is why every use below is guarded or
     * wrapped in a try.
     */
    private OnRtcListener listener;
    /**
     * Created once in the constructor and never null; the local preview is shown before calling or
     * accepting, and the remote view when a peer joins or video resumes.
     */
    private ChatRenderer videoView;
    /**
     * Started in the constructor and stopped either by release or when observers are unregistered.
     */
    private KeepLiveManager keepLive;
    //当前会话id
    private long chatId;
    //结束原因
    private String finishReason;
    private Context context;
    /**
     * Turns raw quality reports and network-type changes into per-order reports and a bad-network
     * decision.
     */
    private NetQualityReporter networkMonitor;
    /**
     * Starts false and changes only through onDeviceEvent, so if no open-success event has arrived
     * by the time the call is accepted, onCallAccepted logs a camera error.
     */
    private boolean cameraOpened;

    /**
     * Package-private; keep-alive work begins as soon as an instance exists, not when a call
     * starts.
     */
    ChatRtcController(Context context) {
        this.context = context;
        videoView = new ChatRenderer(context);
        networkMonitor = new NetQualityReporter(context);
        keepLive = new KeepLiveManager();
        keepLive.start();
    }

    /**
     * The camera and local preview are started before call2 so that capture is already running
     * when the callee answers.
     */
    @Override
    public void doCall(CallRtcParam param) {
        //1.打开视频
        initCameraAndLocalView();
        //2.拨打视频
        startCall(param);
    }

    @Override
    public void doCancel() {
        cancelCall();
    }

    /**
     * 回调函数
     */
    @Override
    public void setListener(OnRtcListener listener) {
        this.listener = listener;
    }

    /**
     * 接听
     */
    @Override
    public void doAccept() {
        //1.打开视频
        cameraCapturer = AvChatSettings.enableCapture(false);
        // Capture here is always enabled without the blur flag, unlike initCameraAndLocalView,
        // which decides the flag from the doctor info.
        videoView.showLocal();
        loadingDialog.showLoading(context);
        // accept2 uses the chatId bound earlier by onBindChatId; every outcome dismisses the
        // spinner, and an exception is mapped to -100, which onCallFailed reports through onFail
        // because only -1 is treated as a finish.
        AVChatManager.getInstance().accept2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.a("accept success");
                loadingDialog.dismissLoading(context);
                onCallAccepted();
            }

            @Override
            public void onFailed(int code) {
                Logger.a("accept failed" + code);
                loadingDialog.dismissLoading(context);
                onCallFailed(code);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.a("accept onException" + throwable.getMessage());
                loadingDialog.dismissLoading(context);
                onCallFailed(-100);
            }
        });
    }

    /**
     * 拒绝接听
     */
    @Override
    public void doRefuse() {
        // The reason must be set before cancelCall, because notifyCanceled hands finishReason to
        // listener.onCancel.
        finishReason = "\u62d2\u7edd\u63a5\u542c";
        cancelCall();
    }

    /**
     * 等待接听
     */
    @Override
    public void waitAccept() {
        // Only prepares the camera and local preview; answering happens separately in doAccept.
        initRTCConfig();
    }

    @Override
    public void initRTCConfig() {
        initCameraAndLocalView();
    }

    /**
     * 打开视频，初始化
     */
    private void initCameraAndLocalView() {
        // Blur becomes true when the doctor's serviceTypeStatus equals "zhuanke" or
        // isMobileDoctor() is true; with no listener or no doctor info it stays false, so a call
        // placed before setListener never blurs.
        boolean needBlurBackGround = false;
        if (null != listener) {
            HHDoctorInfo doctorInfo = listener.getDoctorInfo();
            if (null != doctorInfo) {
                boolean needZhuanKeAvatar = TextUtils.equals(doctorInfo.serviceTypeStatus, "zhuanke");
                boolean needWlAvatar = doctorInfo.isMobileDoctor();
                needBlurBackGround = needZhuanKeAvatar || needWlAvatar;
            }
        }

        cameraCapturer = AvChatSettings.enableCapture(needBlurBackGround);
        if (null != videoView) {
            videoView.showLocal();
        }
    }

    @Override
    public Render getRender() {
        return videoView;
    }

    @Override
    public void addObserver(boolean register) {
        registerObservers(register);
    }

    @Override
    public long getChatId() {
        return chatId;
    }


    /**
     * @return true 代表打开成功
     */
    @Override
    public boolean openFlash(boolean open) {
        // Returns true only when setFlash reports 0; a result of 2 also shows a tip, and with no
        // capturer yet the method returns false without touching the camera.
        if (null != cameraCapturer) {
            int value = cameraCapturer.setFlash(open);
            if (value == 2) {
                loadingDialog.showTip(context, "\u6682\u4e0d\u652f\u6301\u95ea\u5149\u706f\uff0c\u8bf7\u5207\u6362\u6444\u50cf\u5934\u91cd\u8bd5");
            }
            return value == 0;
        }
        return false;
    }

    /**
     * @return true 代表成功
     */
    @Override
    public boolean switchCamera() {
        if (null != cameraCapturer) {
            Logger.a("do switchCamera");
            // Success is a switchCamera result of exactly 0; any other code is reported as false.
            return cameraCapturer.switchCamera() == 0;
        }
        return false;
    }


    @Override
    public void doHangup() {
        // Video is closed before hangUp2, and all three callback outcomes call notifyFinished, so
        // the listener receives onFinish even when the hang-up request fails.
        AvChatSettings.closeVideo();
        loadingDialog.showLoading(context);
        AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                notifyFinished();
            }

            @Override
            public void onFailed(int code) {
                notifyFinished();
            }

            @Override
            public void onException(Throwable throwable) {
                notifyFinished();
            }
        });
    }

    @Override
    public void onBindChatId(long chatId) {
        // The callee side binds the incoming call's id here; accept2, hangUp2 and the callee-ack,
        // hang-up and online-ack observers all compare against it.
        this.chatId = chatId;
    }

    /**
     * 切换音频，关闭本地视频
     */
    @Override
    public void switch2Audio() {
        // Stops local video, forces the speaker on, and sends control command 8; controlObserver
        // handles command 8 by stopping video, and only an exception from the send is logged.
        AvChatSettings.stopVideo();
        AVChatManager.getInstance().setSpeaker(true);
        AVChatManager.getInstance().sendControlCommand(chatId, (byte) 8, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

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
     * 切换视频，打开本地视频
     */
    @Override
    public void switch2Video() {
        // Only sends command 5 and logs the outcome; local video is reopened in resumeVideo when a
        // 5 or 6 command arrives through controlObserver.
        AVChatManager.getInstance().sendControlCommand(chatId, (byte) 5, new AVChatCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                Logger.a("sendSwitchVideo success");
            }

            @Override
            public void onFailed(int code) {
                Logger.a("sendSwitchVideo fail  code=" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.a("sendSwitchVideo exception  exception=" + throwable.getMessage());
            }
        });
    }

    @Override
    public void release() {
        // Clearing the listener first turns later SDK callbacks into no-ops for the UI, since
        // every listener use is null-checked.
        Ring.getInstance(context).stop();
        listener = null;
        if (null != keepLive) {
            keepLive.stop();
        }
        //相机会话销毁
        CameraCapturerHolder.clearCapturer();
        //服务销毁
        AvChatSettings.stopAll();
    }

    /**
     * 保存状态
     */
    @Override
    public void saveBundle(Bundle outState) {
        //保存cameraCapturer
        CameraCapturerHolder.setCapturer(cameraCapturer);
    }

    /**
     * Neither Bundle is read or written; the capturer passes through CameraCapturerHolder, which
     * release clears.
     */
    @Override
    public void resumeBundle(Bundle savedInstanceState) {
        //获取cameraCapturer
        cameraCapturer = CameraCapturerHolder.getCapturer();
    }

    /**
     * 播放铃声
     */
    @Override
    public void doPlayRing(boolean on) {
        // Turning the ring off only stops it; the ending paths call release on the ring instead.
        if (on) {
            Ring.getInstance(context).play(Ring.RingerTypeEnum.CONNECTING);
        } else {
            Ring.getInstance(context).stop();
        }
    }


    /**
     * 发起视频请求
     */
    private void startCall(CallRtcParam param) {
        // The order id travels as the notification's extend message, and the callee is addressed
        // by param.uuid as a string.
        AVChatNotifyOption avChatNotifyOption = new AVChatNotifyOption();
        avChatNotifyOption.extendMessage = param.orderId;
        avChatNotifyOption.pushSound = "calling.mp3";
        AVChatManager.getInstance().call2(String.valueOf(param.uuid), AVChatType.VIDEO,
                avChatNotifyOption, new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData avChatData) {
                        Logger.a("On Nim Call Success");
                        // chatId is known only from here onward on the caller side, so any later
                        // hang-up or ack filter uses this value.
                        chatId = avChatData.getChatId();
                        if (null != listener) {
                            listener.onCallSuccess(String.valueOf(chatId));
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        Logger.a("onFailed --->" + errorCode);
                        onCallFailed(errorCode);
                    }

                    @Override
                    public void onException(Throwable e) {
                        // An exception is mapped to -1, which onCallFailed reports as onFinish
                        // rather than onFail.
                        onCallFailed(-1);
                    }
                });
    }

    /**
     * 用户主动取消视频
     */
    private void cancelCall() {
        // The ring and all AV services stop before the hang-up request, and every callback outcome
        // calls notifyCanceled, so a cancel is always reported to the listener.
        Ring.getInstance(context).stop();
        AvChatSettings.stopAll();
        loadingDialog.showLoading(context);
        Logger.a("do cancel---->chatId=" + chatId);
        AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                notifyCanceled();
                Logger.a("do cancel nim success");
            }

            @Override
            public void onFailed(int code) {
                //即使失败了，就走正常的流程
                notifyCanceled();
                Logger.a("do cancel nim fail code =" + code);
            }

            @Override
            public void onException(Throwable exception) {
                notifyCanceled();
                Logger.a("do cancel nim fail exception =" + exception.getMessage());
            }
        });
    }

    /**
     * finishReason stays null unless doRefuse, a failure path or the callee-ack handler set it, so
     * a plain doCancel reports null.
     */
    private void notifyCanceled() {
        Ring.getInstance(context).release();
        loadingDialog.dismissLoading(context);
        if (null != listener) {
            listener.onCancel(finishReason);
        }
    }

    /**
     * Unlike notifyCanceled, this also closes the RTC channel and uploads logs, and the upload
     * runs even when no listener is set.
     */
    private void notifyFinished() {
        AvChatSettings.closeRtc();
        Ring.getInstance(context).release();
        loadingDialog.dismissLoading(context);
        if (null != listener) {
            listener.onFinish(finishReason);
        }
        NimLogUploader.uploadLog();
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {

        // Any join code other than 200 records a reason ending in the code (for example
        // "code=500"), hangs up through doHangup, and shows a tip.
        if (code != 200) {
            finishReason = "\u4e91\u4fe1\u5931\u53bb\u8fde\u63a5onJoinedChannel code=" + code;
            doHangup();
            loadingDialog.showTip(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u89c6\u9891\u7ed3\u675f");
        }
    }

    @Override
    public void onUserJoined(String account) {
        // Join events for the local account are skipped, so only the peer gets a remote view.
        if (isSelf(account)) {
            return;
        }
        videoView.showRemote(account);

    }

    @Override
    public void onUserLeave(String account, int event) {
        if (isSelf(account)) {
            return;
        }
        // Only a leave event of -1 ends the call; any other leave event is ignored.
        if (event == -1) {
            doHangup();
        }
    }

    @Override
    public void onLeaveChannel() {
        Logger.a("onLeaveChannel");
    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDisconnectServer(int event) {
        // Follows the same path as a failed join: the reason records the event code, then the call
        // is hung up and a tip is shown.
        finishReason = "\u4e91\u4fe1\u5931\u53bb\u8fde\u63a5code=" + event;
        doHangup();
        loadingDialog.showTip(context, "\u7f51\u7edc\u51fa\u9519\uff0c\u89c6\u9891\u7ed3\u675f");
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
        boolean showBadNet;
        // Only quality reports for the local account are forwarded; the reporter decides whether
        // the bad-network indicator should show.
        if (isSelf(account) && null != listener) {
            showBadNet = networkMonitor.reportNetStats(listener.getOrderId(), quality, stats);
            listener.onShowBadNet(showBadNet);
        }
    }

    @Override
    public void onCallEstablished() {
        if (null != listener) {
            listener.onConnect();
        }
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        // Codes 1002 and 1003 mark the camera as not opened and notify the doctor, 1005 marks it
        // opened, and 3002 warns both the listener and the doctor only when a listener exists;
        // every other code is ignored.
        switch (code) {
            case 1002:
            case 1003://摄像头打开出错
                cameraOpened = false;
                Logger.a("camera open error");
                sendMessage2Doctor("camera_open_error");
                break;
            case 1005:
                cameraOpened = true;
                break;
            case 3002: //音频录制错误
                if (null != listener) {
                    listener.showAudioError();
                    sendMessage2Doctor("audio_recorder_open_error");
                }
                break;
        }
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
        if (null != listener) {
            // Network-type changes are reported against the order id, and are dropped when no
            // listener is set.
            networkMonitor.reportNetChange(listener.getOrderId(), netType);
        }
    }

    @Override
    public void onAVRecordingCompletion(String account, String file) {
    }

    @Override
    public void onAVRecordingStart(String account, String file) {
    }

    @Override
    public void onAudioRecordingStart(String file) {

    }

    @Override
    public void onAudioRecordingCompletion(String file) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        // Tells the listener the remote video is loaded on the first rendered remote frame; frames
        // for the local account are skipped.
        if (!isSelf(account) && null != listener) {
            listener.onLoadRemote();
        }
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
    }

    @Override
    public void onAudioMixingEvent(int event) {
    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int event) {
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shouldSelect) {
    }

    @Override
    public void onAudioMixingProgressUpdated(long progressMs, long durationMs) {
    }

    @Override
    public void onAudioEffectPreload(int effectId, int result) {
    }

    @Override
    public void onLiveEvent(int event) {
    }



    /**
     * 视频旋转
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean maybeDualInput) {
        // Adds the configured rotation and returns true only when the setting is positive; for
        // example, a setting of 90 turns a frame with rotation 0 into 90, while 0 or a negative
        // value leaves the frame as it is and returns false.
        if (GlobalConfig.localRenderRotation > 0) {
            avChatVideoFrame.rotation += GlobalConfig.localRenderRotation;
            return true;
        }
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
        // Returns false and leaves the frame unchanged, as does the audio filter below.
        return false;
    }


    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onRemotePublishVideo(String account, int[] videoTypes) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    @Override
    public void onPublishVideoResult(int result) {

    }

    @Override
    public void onUnpublishVideoResult(int result) {

    }

    @Override
    public void onSubscribeAudioResult(int result) {

    }

    @Override
    public void onUnsubscribeAudioResult(int result) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int videoType, int result) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int videoType, int result) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats stats) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    private boolean isSelf(String acc) {
        // Compares against the logged-in account from UserSession; TextUtils.equals also treats
        // two nulls as equal.
        return TextUtils.equals(acc, UserSession.getAccount(context));
    }


    /**
     * Registers or unregisters this controller together with the four AV notification observers
     * and the online-status observer; unregistering also stops keep-alive, even if release is
     * never called.
     */
    private void registerObservers(boolean register) {
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(nimStatusObserver, register);
        if (!register && null != keepLive) {
            keepLive.stop();
        }
    }


    /**
     * 用户状态监听
     */
    private Observer<StatusCode> nimStatusObserver = code -> {
        Logger.a("nim account status --->" + code);
        // Only UNLOGIN and NET_BROKEN produce an order log; kick, forbidden and all other statuses
        // are written to Logger only.
        switch (code) {
            case KICK_BY_OTHER_CLIENT:
            case FORBIDDEN:
                break;
            case UNLOGIN:
                HashMap<String, Object> offlineMap = ParamsBuilder.create("action", "\u7f51\u6613\u6389\u7ebf");
                sendOrderLog(offlineMap);
                break;
            case NET_BROKEN:
                HashMap<String, Object> errorMap = ParamsBuilder.create("action", "\u7f51\u6613NET_BROKEN");
                sendOrderLog(errorMap);
                break;
            default:
                break;
        }
    };

    private void sendOrderLog(HashMap<String, Object> map) {
        // Does nothing without a listener, and any failure while sending is logged and dropped.
        try {
            if (null != listener) Log.send(context, listener.getOrderId(), map);
        } catch (Exception e) {
            Logger.a("sendOrderLog:error=" + e.getMessage());
        }
    }

    /**
     * 被叫方应答
     */
    private Observer<AVChatCalleeAckEvent> calleeAckObserver = event -> onCalleeAck(event);

    private void onCalleeAck(AVChatCalleeAckEvent event) {
        // Events for other chats are ignored; AGREE goes to onCallAccepted, while reject, busy,
        // peer hang-up and another client's reject all set the same reason and tip, then cancel
        // only if a listener is still attached.
        if (event.getChatId() != chatId) {
            return;
        }
        switch (event.getEvent()) {
            case CALLEE_ACK_AGREE:
                onCallAccepted();
                break;
            case CALLEE_ACK_REJECT:
            case CALLEE_ACK_BUSY:
            case PEER_HANG_UP:
            case CALLEE_ONLINE_CLIENT_ACK_REJECT:
                finishReason = "\u5bf9\u65b9\u6b63\u5fd9";
                loadingDialog.showTip(context, "\u5bf9\u65b9\u6b63\u5fd9");
                if (null != listener) {
                    doCancel();
                }
                break;
        }
    }

    private void onCallAccepted() {
        // Besides stopping the ring, it sends an error log with the chatId when no camera-open
        // event has been seen yet.
        Ring.getInstance(context).stop();
        if (null != listener) {
            listener.onAccept();
            if (!cameraOpened) {
                Log.sendError(context, listener.getOrderId(), "camera_open_error", String.valueOf(chatId));
            }
        }
    }

    private void onCallFailed(int errorCode) {
        // Stops everything, reports -1 as onFinish and any other code as onFail, and then hangs up
        // quietly whether or not a listener exists.
        Ring.getInstance(context).stop();
        AvChatSettings.stopAll();
        if (null != listener) {
            if (-1 == errorCode) {
                listener.onFinish("\u5bf9\u65b9\u6302\u65ad \u89c6\u9891\u51fa\u9519 code = -1");
            } else {
                listener.onFail(errorCode);
            }
        }
        hangUpQuietly();
    }

    /**
     * 静默挂断
     */
    private void hangUpQuietly() {
        try {
            // Passes no callback, so the outcome is not observed; only a thrown exception is
            // logged.
            AVChatManager.getInstance().hangUp2(chatId, null);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    private Observer<AVChatControlEvent> controlObserver = avChatCommonEvent -> {
        //如果当前会话不是发送命令的会话，则不处理
        if (AVChatManager.getInstance().getCurrentChatId() != avChatCommonEvent.getChatId()) {
            return;
        }
        // Command 8 stops local video, commands 5 and 6 reopen video showing the sender's account,
        // and any other command is ignored.
        switch (avChatCommonEvent.getControlCommand()) {
            case 8: //切换为音频
                AvChatSettings.stopVideo();
                break;
            case 5:
            case 6:
                String account = avChatCommonEvent.getAccount();
                resumeVideo(account);
                break;
            default:
                break;
        }
    };

    /**
     * 恢复视频
     */
    private void resumeVideo(String account) {
        // Video is opened before the local and remote views are shown; if one step throws, the
        // later steps are skipped and the error is logged.
        try {
            AvChatSettings.openVideo();
            videoView.showLocal();
            videoView.showRemote(account);
        } catch (Exception e) {
            Logger.a("resumeVideo error:" + e.getLocalizedMessage());
        }
    }

    /**
     * 收到对方挂断消息
     */
    private Observer<AVChatCommonEvent> hangUpObserver = avChatCommonEvent -> {
        Logger.a("callHangupObserver get message");
        // Hang-ups for other chats are ignored, and during a transfer the session is left running
        // with no callback; otherwise all services stop, the reason is set, and notifyFinished
        // runs.
        if (avChatCommonEvent.getChatId() != chatId) {
            return;
        }
        Logger.a("start do hangup callback");
        if (null != listener && listener.isTransfer()) {
            return;
        }
        Logger.a("callHangupObserver get message and callback");
        AvChatSettings.stopAll();
        finishReason = "\u5bf9\u65b9\u6302\u65ad";
        notifyFinished();
    };

    private Observer<AVChatOnlineAckEvent> onlineAckObserver = avChatOnlineAckEvent -> {
        //如果当前会话不是发送命令的会话，则不处理
        if (avChatOnlineAckEvent.getChatId() != chatId) {
            return;
        }
        loadingDialog.showTipRes(context, R.string.hh_av_other_platform);
        if (null != listener) {
            listener.onForceFinish();
        }
    };

    private void sendMessage2Doctor(String action) {
        try {
            // A message is sent only when the doctor info and its login exist, addressed to
            // login.uuid with the order id; any exception, including one from a missing listener,
            // is logged and dropped.
            HHDoctorInfo doctorInfo = listener.getDoctorInfo();
            if (null != doctorInfo && null != doctorInfo.login) {
                NimCustomMessage.sendLog(listener.getOrderId(), action, doctorInfo.login.uuid);
            }
        } catch (Exception e) {
            Logger.a("sendMessage2Doctor error:" + e.getMessage());
        }
    }
}
