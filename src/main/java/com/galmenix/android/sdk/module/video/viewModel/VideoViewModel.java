/*
 * Holds one call's state and routes three streams of events into it: engine events through
 * OnRtcListener, calling-screen buttons through CallListener, and in-call buttons through
 * ChatListener. The state is the order, the doctor, the side, the call type, the chatting and
 * finished flags, and any pending transfer. setVideoRtc has to come before any method that touches
 * videoRtc, prepareCall included. A call goes from startCall through onAccept and startChat to
 * onFinish. onFinish either hands the order to a transfer doctor, or reports the end and closes
 * the screen through doFinishVideo, whose guard makes the host hear onFinishCall at most once.
 */
package com.galmenix.android.sdk.module.video.viewModel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.listener.CallListenerDispatcher;
import com.galmenix.android.sdk.model.HHCallInfo;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.message.Body;
import com.galmenix.android.sdk.module.message.MessageDispatcher;
import com.galmenix.android.sdk.module.video.avchat.data.HandUpCheck;
import com.galmenix.android.sdk.module.video.avchat.viewModel.Transfer;
import com.galmenix.android.sdk.module.video.comment.HHCommentDialog;
import com.galmenix.android.sdk.module.video.data.ChangeDoctorRequest;
import com.galmenix.android.sdk.module.video.data.DoctorDetailDC;
import com.galmenix.android.sdk.module.video.data.OrderStatusHelper;
import com.galmenix.android.sdk.module.video.data.entity.CallResult;
import com.galmenix.android.sdk.module.video.data.entity.CallRtcParam;
import com.galmenix.android.sdk.module.video.rtc.OnRtcListener;
import com.galmenix.android.sdk.module.video.rtc.RTC;
import com.galmenix.android.sdk.module.video.rtc.Render;
import com.galmenix.android.sdk.module.video.viewModel.calling.CallViewModel;
import com.galmenix.android.sdk.module.video.viewModel.chat.ChatViewModel;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;
import com.google.gson.Gson;

/**
 * One call from ringing to its end: it holds the order and the doctor, drives the RTC engine, the
 * calling screen and the in-call controls, and tells the host's listener what happens.
 */
public abstract class VideoViewModel implements OnRtcListener, CallViewModel.CallListener,
        ChatViewModel.ChatListener {
    /**
     * These keys are shared by the launch extras and the saved state, so prepareCall can read
     * either one. KEY_CHATTING is private because only saveState and restoreState use it.
     */
    public static final String KEY_ORDER_ID = "hh.video.order";
    public static final String KEY_DOCTOR = "hh.video.doctor";
    public static final String KEY_CALLER = "hh.video.caller";
    public static final String KEY_CALL_TYPE = "hh.video.call.type";
    public static final String KEY_CHAT_ID = "hh.video.chat.id";
    private static final String KEY_CHATTING = "hh.video.chatting";

    protected Context context;
    protected boolean isCaller;
    protected CallTipHelper tipHelper = new CallTipHelper();
    protected CallUiListener callUiListener;
    /**
     * This stays null until setVideoRtc; prepareCall, startCall, getRender and the other engine
     * calls dereference it without a check.
     */
    private RTC videoRtc;
    private String orderId;
    private HHDoctorInfo doctorInfo;
    private int callType;
    private CallViewModel callViewModel;
    private ChatViewModel chatViewModel;
    /**
     * True from startChat until refreshCallState. It makes onMessage ignore queue messages, lets
     * transfer messages through, and decides whether onFinish reports the call's length.
     */
    private boolean chatting;
    /**
     * Set on the first doFinishVideo, so later end paths do not notify the host again.
     */
    private boolean finished;
    /**
     * Non-null from a transfer message during a chat until callTransferDoctor takes it. While it
     * is set, user hang-ups are ignored and the next onFinish loads the new doctor instead of
     * ending.
     */
    private Transfer transfer;

    public VideoViewModel(Context context) {
        this.context = context;
    }

    public void setVideoRtc(RTC rtc) {
        videoRtc = rtc;
        videoRtc.setListener(this);
    }

    public void setCallUiListener(CallUiListener listener) {
        this.callUiListener = listener;
    }

    public Render getRender() {
        return videoRtc.getRender();
    }

    public boolean isChatting() {
        return chatting;
    }

    /**
     * Reads the order, the doctor, the side and the kind of calling screen from the launch extras.
     */
    public void prepareCall(Bundle bundle) {
        orderId = bundle.getString(KEY_ORDER_ID);
        doctorInfo = (HHDoctorInfo) bundle.getSerializable(KEY_DOCTOR);
        // With no flag the side defaults to caller, and with no type the call type defaults to
        // TYPE_DOCTOR. A chat id of 0 means none, so the engine is bound only when the extras
        // carry a real one, as saved state does.
        isCaller = bundle.getBoolean(KEY_CALLER, true);
        callType = bundle.getInt(KEY_CALL_TYPE, CallViewModel.TYPE_DOCTOR);
        long chatId = bundle.getLong(KEY_CHAT_ID);
        if (chatId != 0) videoRtc.onBindChatId(chatId);
    }

    /**
     * A caller with a doctor calls at once; one without waits in the queue for the server to name
     * one. A callee opens the camera and rings.
     */
    public void startCall() {
        if (isCaller) {
            // For example, a caller launched with no doctor, or with TYPE_LINEUP, only announces
            // the queue and configures the engine without calling anyone; the doctor comes later
            // in a "call" message handled by onMessage.
            if (doctorInfo == null || callType == CallViewModel.TYPE_LINEUP) {
                CallListenerDispatcher.notifyLineUp();
                videoRtc.initRTCConfig();
            } else {
                callDoctor();
            }
        } else {
            videoRtc.waitAccept();
            videoRtc.doPlayRing(true);
        }
    }

    private void callDoctor() {
        CallListenerDispatcher.notifyCalling();
        videoRtc.doPlayRing(true);
        // doctorInfo and its login must be non-null here; the doctor's login uuid is the account
        // the engine calls.
        videoRtc.doCall(new CallRtcParam(orderId, doctorInfo.login.uuid));
    }

    /**
     * With true the call hears the engine's events and the server's messages; false stops both.
     */
    public void observeCall(boolean observe) {
        videoRtc.addObserver(observe);
        if (observe) {
            // Registering replaces whatever listener the dispatcher held, and false clears it, so
            // only the latest observing call hears messages.
            MessageDispatcher.getInstance().setListener(this::onMessage);
        } else {
            MessageDispatcher.getInstance().clearListener();
        }
    }

    /**
     * Queue messages: "waitUserInfo" carries the waiting text, "call" the doctor for this order.
     * In a call, "transfer" hands it to another doctor after the transfer countdown.
     */
    private void onMessage(Body body, String content) {
        // Every message is checked for a transfer before the body null check. A transfer counts
        // only while chatting, and a new one replaces any pending transfer.
        Transfer next = new Transfer(content);
        if (chatting && next.isTransfer()) {
            transfer = next;
            onStartTransfer();
        }
        // After the call connects, queue messages no longer apply, so they are dropped here.
        if (body == null || chatting) return;
        QueueMessage message = new Gson().fromJson(content, QueueMessage.class);
        if (TextUtils.equals(body.command, "waitUserInfo")) {
            getCallViewModel().setStateText(message.msg);
        } else if (TextUtils.equals(body.command, "call") && TextUtils.equals(body.orderId, orderId)
                && message.doctor != null && callType == CallViewModel.TYPE_LINEUP) {
            message.doctor.serviceTypeStatus = "quanke";
            callType = CallViewModel.TYPE_DOCTOR;
            onReCall(message.doctor, body.orderId);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public HHDoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorDetail(HHDoctorInfo info) {
        doctorInfo = info;
        // callInfo gives null while the doctor is unknown, and that null is what the host is told.
        CallListenerDispatcher.notifyLoadDoctor(callInfo());
    }

    private HHCallInfo callInfo() {
        return doctorInfo == null ? null : new HHCallInfo(doctorInfo.name, doctorInfo.photourl);
    }

    public CallViewModel getCallViewModel() {
        if (callViewModel == null) {
            // The screen is built lazily from callType and the doctor as they stand at that
            // moment, so both must be settled before the first call; refreshCallState clears it so
            // that the next call here rebuilds it.
            callViewModel = CallViewModel.create(context, callType, callInfo(), isCaller);
            callViewModel.setListener(this);
        }
        return callViewModel;
    }

    public ChatViewModel getChatViewModel() {
        if (chatViewModel == null) {
            chatViewModel = ChatViewModel.create(context, this, this);
        }
        return chatViewModel;
    }

    /**
     * Drops the calling screen so the next getCallViewModel builds one for the current doctor.
     */
    public void refreshCallState() {
        if (callViewModel != null) callViewModel.onCallEnd();
        callViewModel = null;
        chatting = false;
    }

    public void onReCall(HHDoctorInfo info, String orderId) {
        // The order and the doctor are set before refreshCallState, so the calling screen rebuilt
        // on the UI update shows the new doctor, and callDoctor then calls that doctor.
        this.orderId = orderId;
        setDoctorDetail(info);
        refreshCallState();
        if (callUiListener != null) callUiListener.onUpdateCallUI();
        callDoctor();
    }

    public void onStartTransfer() {
        getChatViewModel().startTransfer();
    }

    /**
     * The call is answered: the calling screen gives way to the in-call controls.
     */
    public void startChat() {
        // This guard lets both onAccept and restoreState call startChat without the switch
        // happening twice.
        if (chatting) return;
        chatting = true;
        videoRtc.doPlayRing(false);
        getCallViewModel().onCallEnd();
        getChatViewModel().setWaiting(true);
        // The remote view is published for the host here; doFinishVideo, onFinish and release set
        // it back to null.
        VideoViewBridge.setVideoView(getRender().getRemoteView());
        if (callUiListener != null) callUiListener.onUpdateCallUI();
    }

    public void doFinishVideo() {
        if (finished) return;
        finished = true;
        VideoViewBridge.setVideoView(null);
        if (callUiListener != null) callUiListener.onFinishCall();
    }

    public void onHangUpClick() {
        // No hang-up in the middle of a transfer.
        if (transfer != null) return;
        videoRtc.doHangup();
    }

    // ---- OnRtcListener ----

    @Override
    public boolean isTransfer() {
        return chatViewModel != null && chatViewModel.isTransferring();
    }

    @Override
    public void onCallSuccess(String chatId) {
        CallListenerDispatcher.notifyCallSuccess();
    }

    @Override
    public void onAccept() {
        // Only the callee marks the order accepted on the server.
        if (!isCaller) OrderStatusHelper.acceptOrder(context, orderId);
        startChat();
    }

    @Override
    public void onConnect() {
        getChatViewModel().onChatStart();
    }

    @Override
    public void onLoadRemote() {
        getChatViewModel().setWaiting(false);
        if (callUiListener != null) callUiListener.onShowRemote(true);
    }

    @Override
    public void onCancel(String reason) {
        CallListenerDispatcher.notifyCancel();
        // The cancel is reported under the status "call_cancel" before the screen is closed.
        HandUpCheck.handUp(context, orderId, "call_cancel", null, null);
        doFinishVideo();
    }

    @Override
    public void onFail(int code) {
        CallListenerDispatcher.notifyFail(code);
        if (GlobalConfig.callErrorToast) tipHelper.showTip(context, "呼叫失败 code=" + code);
        doFinishVideo();
    }

    /**
     * After a connected call its end and length go to the API (/order/interruptHis), whose answer
     * opens the rating dialog when evaluation is on; the screen ends when the dialog closes.
     */
    @Override
    public void onFinish(String reason) {
        VideoViewBridge.setVideoView(null);
        if (transfer != null) {
            // A pending transfer means this end is the hang-up from onTransferComplete, so the end
            // is neither reported to the host nor sent to the API.
            callTransferDoctor();
            return;
        }
        CallListenerDispatcher.notifyFinish();
        // A call that never connected ends at once. A connected one sends its chat time first, and
        // if that request fails the screen still closes.
        if (!chatting) {
            doFinishVideo();
            return;
        }
        HandUpCheck.interrupt(context, orderId, getChatViewModel().getChatTime(), this::onOrderFinished,
                message -> doFinishVideo());
    }

    /**
     * The call was hung up for a transfer: the new doctor is loaded and called for this order;
     * if that fails the call ends as a hang-up does.
     */
    private void callTransferDoctor() {
        Transfer next = transfer;
        // The transfer is cleared before the request, so a failure's onFinish takes the normal end
        // path instead of looking up the same transfer again.
        transfer = null;
        DoctorDetailDC detail = new DoctorDetailDC(context);
        detail.simpleDetail(next.gettUuid(), next.getOrderId(), (success, message) -> {
            if (success) {
                onReCall(detail.mData, orderId);
            } else {
                tipHelper.showTip(context, message);
                onFinish(message);
            }
        });
    }

    private void onOrderFinished(CallResult result) {
        // When there is no result or prompts are off, the rating dialog is skipped and the screen
        // closes.
        if (result == null || !GlobalConfig.isPromptEnabled()) {
            doFinishVideo();
            return;
        }
        HHCommentDialog.show2(context, result, new HHCommentDialog.OnCommentListener() {
            @Override
            public void onClose() {
                doFinishVideo();
            }

            @Override
            public void onRecall() {
                // The screen is closed first, and the recall gets the application context because
                // this screen is ending.
                doFinishVideo();
                CallManager.getInstance().recall(context.getApplicationContext());
            }
        });
    }

    @Override
    public void onForceFinish() {
        CallListenerDispatcher.notifyCancel();
        doFinishVideo();
    }

    @Override
    public void onShowBadNet(boolean show) {
        // Before the in-call controls exist there is nowhere to show the tip, so the network state
        // is ignored.
        if (chatViewModel == null) return;
        if (show) {
            chatViewModel.showTip("当前网络不佳");
        } else {
            chatViewModel.dismissTip();
        }
    }

    @Override
    public void showAudioError() {
        tipHelper.showTip(context, "麦克风打开失败");
    }

    // ---- CallViewModel.CallListener ----

    @Override
    public void onAcceptClick() {
        CallListenerDispatcher.notifyAccept();
        videoRtc.doAccept();
    }

    @Override
    public void onCancelClick() {
        // A chat id of 0 means the engine has no chat to cancel, so the local cancel path runs:
        // the host is told, "call_cancel" is reported, and the screen closes.
        if (videoRtc.getChatId() == 0) {
            onCancel(null);
        } else {
            videoRtc.doCancel();
        }
    }

    @Override
    public void onRefuseClick() {
        CallListenerDispatcher.notifyRefuse();
        videoRtc.doRefuse();
    }

    // ---- ChatViewModel.ChatListener ----

    @Override
    public void doTakePhoto() {
        if (callUiListener != null) callUiListener.doTakePhoto();
    }

    @Override
    public void doBrowserPhoto() {
        if (callUiListener != null) callUiListener.doBrowserPhoto();
    }

    @Override
    public void onSwitchCameraClick() {
        videoRtc.switchCamera();
    }

    @Override
    public boolean onSwitchFlashClick(boolean open) {
        return videoRtc.openFlash(open);
    }

    @Override
    public void onSwitchAudioClick() {
        videoRtc.switch2Audio();
    }

    @Override
    public void onHangupClick() {
        onHangUpClick();
    }

    /**
     * Asks the API for another doctor for this order; it then hands the call on.
     */
    @Override
    public void onChangeDoctorClick() {
        NetClient.request(context, new ChangeDoctorRequest(orderId),
                data -> onDoctorChangeRequested(), message -> tipHelper.showTip(context, message));
    }

    /**
     * The transfer countdown is over: the call is hung up, and its end calls the new doctor.
     */
    @Override
    public void onTransferComplete() {
        // The hang-up happens only while a transfer is pending; its onFinish then goes to
        // callTransferDoctor.
        if (transfer != null) videoRtc.doHangup();
    }

    private void onDoctorChangeRequested() {
        ChangeDoctorRecord.recordChangeDoctor(context);
        getChatViewModel().showTip("已为您申请更换医生");
    }

    // ---- state ----

    public void saveState(Bundle outState) {
        outState.putString(KEY_ORDER_ID, orderId);
        outState.putSerializable(KEY_DOCTOR, doctorInfo);
        outState.putBoolean(KEY_CALLER, isCaller);
        outState.putInt(KEY_CALL_TYPE, callType);
        // The chat id saved here is read back by prepareCall on restore, which rebinds the engine
        // when the id is not 0.
        outState.putLong(KEY_CHAT_ID, videoRtc.getChatId());
        outState.putBoolean(KEY_CHATTING, chatting);
        videoRtc.saveBundle(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        // prepareCall leaves chatting false, so the startChat below passes its guard and rebuilds
        // the in-call state when the saved flag says the call had connected.
        prepareCall(savedInstanceState);
        videoRtc.resumeBundle(savedInstanceState);
        if (savedInstanceState.getBoolean(KEY_CHATTING)) startChat();
    }

    /**
     * The screen was recreated mid-call: the renderers are shown again.
     */
    public void onResumeFromCache() {
        getRender().showLocal();
        // The remote video is shown only for a connected call with a known login; the account
        // passed is the uuid as a string.
        if (chatting && doctorInfo != null && doctorInfo.login != null) {
            getRender().showRemote(String.valueOf(doctorInfo.login.uuid));
            onLoadRemote();
        }
    }

    public void release() {
        VideoViewBridge.setVideoView(null);
        if (chatViewModel != null) chatViewModel.release();
        if (callViewModel != null) callViewModel.onCallEnd();
        videoRtc.release();
        // With the listener null, every host call in this class guarded by a null check is skipped
        // from now on.
        callUiListener = null;
    }

    /**
     * What the call asks of the screen that hosts it.
     */
    public interface CallUiListener {
        void onShowRemote(boolean show);

        void onUpdateCallUI();

        void doTakePhoto();

        void doBrowserPhoto();

        void onFinishCall();
    }

    private static class QueueMessage {
        /**
         * Gson fills these fields by name from the message content.
         */
        String msg;
        HHDoctorInfo doctor;
    }
}
