/*
 * Runs one multi-party video call on the AVChat SDK. It is both the RTC used by the call screen
 * and the listener for signalling and AVChat state. A caller creates a room, joins it, then opens
 * a signalling channel inviting the uids in its WaitState; a callee joins the room and accepts the
 * invite. AVChat callbacks for joins, leaves, frames, network quality and control commands become
 * calls on OnRtcListener and MultiRtcListener, both checked for null before use. The ending paths
 * funnel into onCanceled, forceFinish, finishCall or handleFailure, which dismiss progress, stop
 * the ring and tell rtcListener. The order id comes from rtcListener and names the room
 * everywhere, so after release every room call receives a null id.
 */
package com.galmenix.android.sdk.video.multi.viewModel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmenix.android.sdk.HHResources.SdkStringIds;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.uikit.utils.UiUtils;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.video.data.Log;
import com.galmenix.android.sdk.module.video.data.entity.CallRtcParam;
import com.galmenix.android.sdk.module.video.rtc.OnRtcListener;
import com.galmenix.android.sdk.module.video.rtc.RTC;
import com.galmenix.android.sdk.module.video.rtc.Render;
import com.galmenix.android.sdk.ring.Ring;
import com.galmenix.android.sdk.nim.AvChatSettings;
import com.galmenix.android.sdk.nim.NimLogUploader;
import com.galmenix.android.sdk.nim.signalling.SignallingManager;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;
import com.galmenix.android.sdk.video.chat.CameraCapturerHolder;
import com.galmenix.android.sdk.video.chat.ChatRenderer;
import com.galmenix.android.sdk.video.chat.NetQualityReporter;
import com.galmenix.android.sdk.video.multi.listener.OnSignallingListener;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatManagerLite;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-call state lives here: chatId of the joined room, the camera capturer used for flash and
 * camera switching, and the WaitState describing who is invited and which role this side plays.
 */
public class MultiVideoRtc implements RTC, OnSignallingListener, AVChatStateObserver {
    /**
     * Built lazily by getSignalling; always go through that method, since the field is null until
     * first use.
     */
    private SignallingManager signalling;
    private CallTipHelper tipHelper = new CallTipHelper();
    /**
     * Set by setWaitState. doAccept, doPlayRing, joinRoom's success, onBusy, retryRoom and
     * showRemoteIfDoctor read it without a null check, so it must be set before any of them runs.
     */
    private WaitState waitState;
    private OnRtcListener rtcListener;
    private MultiRtcListener multiListener;
    private NetQualityReporter networkQualityHelper;
    /**
     * Each ending entry point sets this before tearing down, and onCanceled passes it to
     * rtcListener.onCancel.
     */
    private String endReason;
    private Context context;

    private ChatRenderer chatRenderer;

    /**
     * Filled from the joined room's data in joinRoom or by onBindChatId. It is used for control
     * commands and reported on call success.
     */
    private long chatId;
    private AVChatCameraCapturer cameraCapturer;
    /**
     * Kept in a field so the same Observer instance is passed when addObserver registers and when
     * it unregisters.
     */
    private Observer<AVChatControlEvent> controlObserver = this::onControlEvent;

    public MultiVideoRtc(Context context) {
        this.context = context;
        networkQualityHelper = new NetQualityReporter(context);
    }

    /**
     * On first call, creates the SignallingManager with this user's account and sets a push text
     * formatted with the user's name. A null or empty name is replaced by "" before formatting.
     */
    SignallingManager getSignalling() {
        if (signalling == null) {
            signalling = new SignallingManager(this, UserSession.getUserAccount(context),
                    "MultiVChat");
            String userName = UserSession.getUserName(context);
            userName = TextUtils.isEmpty(userName) ? "" : userName;
            String content = context.getString(SdkStringIds.hh_multi_incoming_title, userName);
            signalling.setPushContent(content);
        }
        return signalling;
    }

    void setMultiListener(MultiRtcListener listener) {
        multiListener = listener;
    }

    /*************************RTC*********************/
    @Override
    public void doCall(CallRtcParam param) {
        // getRender must have run before this, because chatRenderer is used without a null check.
        // createRoom2 then leads to joinRoom and, for a caller, to the signalling channel.
        this.cameraCapturer = AvChatSettings.setupDefaultCapturer();
        chatRenderer.showLocal();
        createRoom2();
    }

    @Override
    public void doCancel() {
        // Set before hangupAsCaller so that onCanceled reports this reason once the room has been
        // left.
        endReason = "主动挂断";
        hangupAsCaller();
    }

    @Override
    public void setListener(OnRtcListener listener) {
        rtcListener = listener;
    }

    @Override
    public void doAccept() {
        try {
            // Repeated fast taps return early, so the join and accept are sent only once. A null
            // waitState throws into the catch below and is only logged.
            if (UiUtils.isFastClick()) return;
            tipHelper.showProgress(context);
            // joinRoom is asynchronous, so the accept signal goes out without waiting for the join
            // result.
            joinRoom();
            getSignalling().acceptInvite(String.valueOf(waitState.hearerUid), waitState.requestId);
        } catch (Exception e) {
            Logger.a(e.getMessage());
        }
    }

    @Override
    public void doRefuse() {
        endReason = "拒绝接听";
        refuseCall();
    }

    @Override
    public void waitAccept() {
        initRTCConfig();
    }

    @Override
    public void initRTCConfig() {
        // A callee prepares capturer and RTC while the invite waits. Unlike doCall, the renderer
        // may not exist yet, hence the null check.
        this.cameraCapturer = AvChatSettings.setupDefaultCapturer();
        AvChatSettings.openRtc();
        if (chatRenderer != null)
            chatRenderer.showLocal();
    }

    @Override
    public Render getRender() {
        // Created once and reused until release clears it.
        if (chatRenderer == null)
            chatRenderer = new ChatRenderer(context);
        return chatRenderer;
    }

    @Override
    public void addObserver(boolean register) {
        // Passing true registers and false unregisters both the state observer and the control
        // observer together.
        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public boolean openFlash(boolean open) {
        if (null != cameraCapturer) {
            // Only 0 counts as success. A return of 2 also shows a tip, and any other value
            // returns false silently. Without a capturer, false is returned.
            int ret = cameraCapturer.setFlash(open);
            if (ret == 2) {
                tipHelper.showTip(context, "暂不支持闪光灯，请切换摄像头重试");
            }
            return ret == 0;
        }
        return false;
    }

    @Override
    public boolean switchCamera() {
        if (null != cameraCapturer) {
            int ret = cameraCapturer.switchCamera();
            return ret == 0;
        }
        return false;
    }

    @Override
    public void doHangup() {
        // Video stops before leaving the room. finishCall runs on success, failure and exception
        // alike, so the screen is always finished.
        tipHelper.showProgress(context);
        AvChatSettings.stopVideo();
        AVChatManagerLite.getInstance().leaveRoom2(getOrderId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                finishCall();
            }

            @Override
            public void onFailed(int code) {
                finishCall();
            }

            @Override
            public void onException(Throwable throwable) {
                finishCall();
            }
        });
    }

    @Override
    public void onBindChatId(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public void doPlayRing(boolean start) {
        // No ring for the caller; the ring only plays while an invite to this side waits for an
        // answer.
        if (waitState.isCaller) return;
        // start true plays the CONNECTING ringer, false stops it.
        if (start) {
            Ring.getInstance(context).play(Ring.RingerTypeEnum.CONNECTING);
        } else {
            Ring.getInstance(context).stop();
        }
    }

    @Override
    public void switch2Audio() {
        AvChatSettings.stopVideo();
        // Speaker output is turned on for audio-only mode before the switch command is sent.
        // Failures are ignored and exceptions only logged.
        AVChatManager.getInstance().setSpeaker(true);
        // control command 8: switch from video to audio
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

    @Override
    public void switch2Video() {
        // control command 5: switch from audio to video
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
            public void onException(Throwable exception) {
                Logger.a("sendSwitchVideo exception  exception=" + exception.getMessage());
            }
        });
    }

    @Override
    public void release() {
        // Stops the ring and drops both listeners, so later SDK callbacks stop reaching them. It
        // also frees the renderers and clears the static capturer holder. After this, getOrderId
        // returns null.
        Ring.getInstance(context).stop();
        rtcListener = null;
        multiListener = null;
        if (null != chatRenderer) {
            chatRenderer.releaseRenderers();
            chatRenderer = null;
        }
        CameraCapturerHolder.clearCapturer();
    }

    @Override
    public void saveBundle(Bundle out) {
        // The Bundle is not written; the capturer is parked in the static CameraCapturerHolder,
        // and resumeBundle reads it back.
        CameraCapturerHolder.setCapturer(cameraCapturer);
    }

    @Override
    public void resumeBundle(Bundle bundle) {
        cameraCapturer = CameraCapturerHolder.getCapturer();
    }

    /***************************OnSignallingListener******************************/
    @Override
    public void onSignallingStats(String event, long connectedTime) {
        // Each event with connectedTime > 0 counts one joined invitee through tryComplete, and
        // success fires only when the count equals the uid list size. Example: with two uids the
        // first event gives 1 and nothing happens, the second gives 2 and success fires, and a
        // third would give 3 and not fire again.
        logEvent(event);
        if (connectedTime > 0 && waitState != null && waitState.tryComplete()) {
            Log.logEvent(context, getOrderId(), "video_draw", String.valueOf(chatId));
            if (rtcListener != null) {
                rtcListener.onCallSuccess(String.valueOf(chatId));
            }
        }
    }

    @Override
    public void onSignallingFail(int code) {
        handleFailure(code);
    }

    /**
     * Describes one invitation: the invited uids and how many joined, the hearer uid and requestId
     * used to accept or refuse, the signalling channel id, and whether this side is the caller.
     */
    static class WaitState {
        /**
         * Raised by tryComplete and lowered by removeUid.
         */
        int joinedCount = 0;
        List<Long> uidList;
        long hearerUid;
        String requestId;
        String signallingChannelId;
        boolean isCaller;

        WaitState(boolean isCaller, List<Long> uidList) {
            this.uidList = uidList;
            this.isCaller = isCaller;
        }

        boolean tryComplete() {
            joinedCount++;
            // Completes only on exact equality, and a null uid list never completes.
            return uidList != null && uidList.size() == joinedCount;
        }

        void removeUid(long uid) {
            joinedCount--;
            // Long.valueOf makes this List.remove(Object), which removes the uid value rather than
            // an element at index uid.
            if (uidList != null) uidList.remove(Long.valueOf(uid));
        }
    }

    /**
     * Replaces the whole wait state, including the caller flag, and passes its channel id to
     * signalling.
     */
    void setWaitState(WaitState state) {
        this.waitState = state;
        // signallingChannelId is the session's channel id, so it must be set before any signalling
        // call that depends on the channel.
        getSignalling().setSessionChannelId(state.signallingChannelId);
    }

    /**
     * Shows progress, then stops the ring and all AV through releaseRing.
     */
    private void clearCallUi() {
        tipHelper.showProgress(context);
        releaseRing();
    }

    private void releaseRing() {
        try {
            Ring.getInstance(context).stop();
            // Exceptions from stopping are logged and swallowed, so teardown callers continue.
            AvChatSettings.stopAll();
        } catch (Exception e) {
            Logger.a(e.toString());
        }
    }

    private void leaveRoomAndNotify() {
        // onCanceled runs whatever the leave outcome is, so rtcListener.onCancel always follows.
        AVChatManagerLite.getInstance().leaveRoom2(getOrderId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.a("leaveRoom2 success");
                onCanceled();
            }

            @Override
            public void onFailed(int code) {
                Logger.a("leaveRoom2 fail ---->code=" + code);
                onCanceled();
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.a("leaveRoom2 exception ---->exception=" + throwable.getLocalizedMessage());
                onCanceled();
            }
        });
    }

    /**
     * Reports the endReason set by whichever path started the teardown.
     */
    private void onCanceled() {
        tipHelper.dismissProgress(context);
        Ring.getInstance(context).release();
        if (rtcListener != null) {
            rtcListener.onCancel(endReason);
        }
    }

    private void createRoom2() {
        try {
            String orderId = getOrderId();
            // The order id serves as both room name and second argument. On success the room is
            // joined and logged. A failure reports its code, and an exception reports -1.
            AVChatManager.getInstance().createRoom(orderId, orderId, new AVChatCallback<AVChatChannelInfo>() {
                @Override
                public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                    Logger.a("multi room create success");
                    joinRoom();
                    logEvent("room_create");
                }

                @Override
                public void onFailed(int code) {
                    Logger.a("create room fail --->code=" + code);
                    handleFailure(code);
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.a("create room exception --->" + exception.getLocalizedMessage());
                    handleFailure(-1);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown synchronously land here; they are logged and no failure is
            // reported.
            Logger.a(e.getMessage());
        }
    }

    /**
     * Joins the order's room as video. On success it stores chatId, and then a caller opens the
     * signalling channel for uidList while a callee notifies onUpdateWaitDoctor.
     */
    private void joinRoom() {
        Logger.a("do join room  id-------->" + getOrderId());
        AVChatManager.getInstance().joinRoom2(getOrderId(), AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                Logger.a("join room success");
                tipHelper.dismissProgress(context);
                logEvent("room_joined");
                // Stored before createChannel because the channel needs this chat id.
                chatId = avChatData.getChatId();
                if (waitState.isCaller) {
                    getSignalling().createChannel(getOrderId(), chatId, waitState.uidList);
                } else {
                    if (multiListener != null) {
                        multiListener.onUpdateWaitDoctor();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                Logger.a("join room fail ---->code=" + code);
                handleFailure(code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger.a("join room exception ---->exception=" + exception.getLocalizedMessage());
                handleFailure(-1);
            }
        });
    }

    private void logEvent(String event) {
        Log.logEvent(context, getOrderId(), event);
    }

    /**
     * Clears ring and AV, leaves the room without waiting for a result, then reports the reason,
     * -1 for exceptions, to rtcListener.onFail.
     */
    private void handleFailure(int reason) {
        clearCallUi();
        AVChatManagerLite.getInstance().leaveRoom2(getOrderId(), null);
        tipHelper.dismissProgress(context);
        if (rtcListener != null) {
            rtcListener.onFail(reason);
        }
    }

    private void sendRejectSignal() {
        // Refuses the hearer's invite, keyed by the order id.
        getSignalling().refuseInvite(waitState.hearerUid, getOrderId());
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        // The call ends through doHangup, so rtcListener.onForceFinish follows after the room is
        // left.
        Logger.a("onJoinedChannel code=" + code);
        // Any code other than 200 on join ends the call through doHangup. If the listener is
        // already gone, nothing is done, to avoid acting on a released call.
        if (code != 200) {
            if (rtcListener == null) return;
            endReason = "云信失去连接" + "onJoinedChannel code=" + code;
            doHangup();
            tipHelper.showTip(context, "网络出错，视频结束");
        }
    }

    @Override
    public void onUserJoined(String account) {
        Logger.a("onUserJoined ---->" + account);
        // Any user joining stops the ring.
        Ring.getInstance(context).stop();
        if (multiListener != null) multiListener.onJoin(account);
        // The remote view is shown inside showRemoteIfDoctor, which returns true when it did.
        if (showRemoteIfDoctor(account)) {
            // A doctor, or for a callee a non-waiting account, counts as accepted. Anything else
            // is reported as a hearer joining.
            if (rtcListener != null) {
                rtcListener.onAccept();
            }
        } else {
            if (multiListener != null) {
                multiListener.onHearerJoined(account);
            }
        }
    }

    @Override
    public void onUserLeave(String account, int event) {
        if (multiListener != null) multiListener.onLeave(account);
    }

    @Override
    public void onLeaveChannel() {
        Logger.a("onLeaveChannel");
    }

    @Override
    public void onDisconnectServer(int code) {
        // The reason carries the server code and reaches rtcListener.onCancel through
        // leaveRoomAndNotify.
        endReason = "云信失去连接" + "code =" + code;
        tipHelper.showTip(context, "网络出错，视频结束");
        clearCallUi();
        leaveRoomAndNotify();
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
        // Only this user's own quality is reported. Other accounts are ignored.
        if (!isSelf(account)) return;
        if (rtcListener != null) {
            // reportNetStats returns whether the network counts as bad, and that flag is forwarded
            // to the screen.
            boolean bad = networkQualityHelper.reportNetStats(rtcListener.getOrderId(), quality, stats);
            rtcListener.onShowBadNet(bad);
        }
    }

    @Override
    public void onCallEstablished() {
        if (rtcListener != null) {
            rtcListener.onConnect();
        }
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        // 1005 logs success, 1002 and 1003 log an error, and 3002 shows the audio error. Any other
        // code is ignored.
        switch (code) {
            case 1005:
                Logger.a("camera open success");
                break;
            case 1003:
            case 1002:
                Logger.a("camera open error");
                break;
            case 3002:
                if (rtcListener != null) {
                    rtcListener.showAudioError();
                }
                break;
        }
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        // Only the doctor's first rendered frame triggers onLoadRemote.
        if (isDoctor(account)) {
            if (rtcListener != null) {
                rtcListener.onLoadRemote();
            }
        }
    }

    @Override
    public void onLiveEvent(int event) {
        Logger.a("onLiveEvent");
    }

    /**
     * Compares the account with the doctor's login uuid as text. It returns false when the
     * listener, doctor info or login is missing.
     */
    private boolean isDoctor(String account) {
        if (rtcListener == null) {
            return false;
        }
        HHDoctorInfo doctorInfo = rtcListener.getDoctorInfo();
        return doctorInfo != null && doctorInfo.login != null && TextUtils.equals(account,
                String.valueOf(doctorInfo.login.uuid));
    }

    /**
     * The doctor is always shown. As callee, any account other than the waiting hearer is treated
     * as a new doctor, shown and reported through onUpdateDoctor. As caller, a non-doctor returns
     * false.
     */
    private boolean showRemoteIfDoctor(String account) {
        if (isDoctor(account)) {
            if (chatRenderer != null) {
                chatRenderer.showRemote(account);
            }
            return true;
        }
        if (!waitState.isCaller && !isWaitingUser(account)) {
            if (chatRenderer != null) {
                chatRenderer.showRemote(account);
            }
            if (multiListener != null) {
                multiListener.onUpdateDoctor(account);
            }
            return true;
        }
        return false;
    }

    private boolean isWaitingUser(String account) {
        // Without a wait state no account counts as the waiting hearer.
        if (waitState == null) return false;
        return TextUtils.equals(account, String.valueOf(waitState.hearerUid));
    }

    /**
     * Uploads logs, records the hangup, releases the ring and notifies the listener. The catch
     * also calls onForceFinish, so the screen finishes even if upload or logging throws.
     */
    private void finishCall() {
        try {
            NimLogUploader.uploadLog();
            logEvent("video_hangup");
            Ring.getInstance(context).release();
            tipHelper.dismissProgress(context);
            if (rtcListener != null) {
                rtcListener.onForceFinish();
            }
        } catch (Exception e) {
            Logger.a(e.getMessage());
            if (rtcListener != null) {
                rtcListener.onForceFinish();
            }
        }
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
        if (multiListener != null) multiListener.onReportSpeaker(speakers, mixedEnergy);
    }

    /**
     * Null once the listener is gone, which every room and log call then receives.
     */
    private String getOrderId() {
        if (rtcListener != null)
            return rtcListener.getOrderId();
        return null;
    }

    void onBusy() {
        // A caller cancels its invites and leaves, while a callee refuses the invite; both report
        // this reason where a cancel is sent.
        endReason = "对方正在通话";
        if (waitState.isCaller) {
            hangupAsCaller();
        } else {
            refuseCall();
        }
    }

    private void hangupAsCaller() {
        // Invites are cancelled before leaving, and onCanceled fires after the leave completes.
        clearCallUi();
        getSignalling().cancelInvites();
        leaveRoomAndNotify();
    }

    private void refuseCall() {
        // Sends the refusal, leaves the room without waiting, and finishes at once through
        // forceFinish.
        clearCallUi();
        sendRejectSignal();
        AVChatManagerLite.getInstance().leaveRoom2(getOrderId(), null);
        forceFinish();
    }

    private void forceFinish() {
        tipHelper.dismissProgress(context);
        Ring.getInstance(context).release();
        if (rtcListener != null) {
            rtcListener.onForceFinish();
        }
    }

    void callDoctor() {
        // Returns silently without a listener or without doctor login data.
        if (rtcListener == null) return;
        HHDoctorInfo doctorInfo = rtcListener.getDoctorInfo();
        if (doctorInfo == null || doctorInfo.login == null) return;
        reconnectDoctor(doctorInfo.login.uuid);
    }

    void reconnectDoctor(long uid) {
        // The doctor is told the invite is cancelled before the room is torn down.
        getSignalling().notifyCancel(uid);
        retryRoom();
    }

    void retryRoom() {
        // A caller goes through refuseCall and is force-finished, while a callee leaves and is
        // reported through onCancel.
        if (waitState.isCaller) {
            refuseCall();
        } else {
            clearCallUi();
            leaveRoomAndNotify();
        }
    }

    private boolean isSelf(String account) {
        String self = UserSession.getUserAccount(context);
        return TextUtils.equals(account, self);
    }

    private void onControlEvent(AVChatControlEvent event) {
        // Events for any chat other than the current one are dropped.
        if (AVChatManager.getInstance().getCurrentChatId() != event.getChatId())
            return;
        // 5: switch to video requested, 8: switched to audio, 6: switch to video agreed
        switch (event.getControlCommand()) {
            case 5:
                if (multiListener != null) {
                    multiListener.onSwitchVideo(event.getAccount(), false);
                }
                break;
            case 8:
                if (multiListener != null) {
                    multiListener.onSwitchAudio(event.getAccount());
                }
                break;
            case 6:
                if (multiListener != null) {
                    multiListener.onSwitchVideo(event.getAccount(), true);
                }
                // After the switch is agreed, video is reopened and the local and doctor views are
                // shown again.
                resumeVideo(event.getAccount());
                break;
            default:
                break;
        }
    }

    private void resumeVideo(String account) {
        // Any exception here, including from a released renderer, is only logged.
        try {
            AvChatSettings.openVideo();
            chatRenderer.showLocal();
            if (isDoctor(account))
                chatRenderer.showRemote(account);
        } catch (Exception e) {
            Logger.a("resumeVideo error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Switches this side to the caller role. Later doPlayRing skips the ring, joinRoom's success
     * creates the channel, and onBusy and retryRoom take the caller path.
     */
    void markWaiting() {
        if (waitState != null) {
            waitState.isCaller = true;
        }
    }

    /**
     * Lowers the joined count and drops the uid, which shrinks the target in tryComplete, then
     * clears the signalling request for that uid.
     */
    void onHearerLeave(long uid) {
        Logger.a("clear current doctor state");
        if (waitState != null) {
            waitState.removeUid(uid);
        }
        getSignalling().clearRequest(String.valueOf(uid));
    }

    /**
     * The remaining AVChatStateObserver callbacks have empty bodies, and both video frame filters
     * also return false.
     */
    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> devices, boolean blueToothConnected) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioEffectPlayEvent(int soundId, int result) {

    }

    @Override
    public void onAudioEffectPreload(int soundId, int errorCode) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
        return false;
    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long duration) {

    }

    @Override
    public void onAudioRecordingStart(String filePath) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onAVRecordingStart(String fileName, String action) {

    }

    @Override
    public void onAVRecordingCompletion(String fileName, String action) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int resolution, int errorCode) {

    }

    @Override
    public void onSubscribeAudioResult(int errorCode) {

    }

    @Override
    public void onPublishVideoResult(int errorCode) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String filePath) {

    }

    @Override
    public void onRemotePublishVideo(String account, int event[]) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int resolution, int errorCode) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    @Override
    public void onUnsubscribeAudioResult(int errorCode) {

    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onUnpublishVideoResult(int errorCode) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

}
