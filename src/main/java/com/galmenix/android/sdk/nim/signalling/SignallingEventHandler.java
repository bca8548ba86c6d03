/*
 * Receives the NIM signalling notifications (single online events, offline batches, and invite
 * acknowledgements made by this account's other clients) and routes each one by event type to the
 * invited-call handler, the active multi-chat controller, or the Rts manager. Routing depends on
 * the JSON custom info attached to the event, parsed with Gson into CallCustomInfo or
 * SignallingCustomEvent, whose signalingType and command fields pick the path. The process-wide
 * instance holds the first caller's context and an optional controller that setChatController
 * installs. Commands reach that controller only while it is set. Nothing is delivered until
 * registerObservers(true) hooks the three observers into the SDK.
 */
package com.galmenix.android.sdk.nim.signalling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.receiver.PhoneCallStateObserver;
import com.galmenix.android.sdk.module.rts.RtsManager;
import com.galmenix.android.sdk.module.rts.entity.RtsMessageBody;
import com.galmenix.android.sdk.module.video.data.Log;
import com.galmenix.android.sdk.video.multi.listener.OnMultiChatController;
import com.galmenix.android.sdk.video.multi.viewModel.InvitedCallHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.orhanobut.logger.c;

import java.util.ArrayList;

public class SignallingEventHandler {

    /**
     * The single instance keeps the context passed on the first getInstance call for as long as
     * the process lives.
     */
    @SuppressLint("StaticFieldLeak")
    private static SignallingEventHandler instance;
    private Context context;
    /**
     * Null whenever no chat is active; every forward to it checks for null first, so commands are
     * dropped rather than queued while it is unset.
     */
    private OnMultiChatController chatController;
    /**
     * These observer fields are created once, so the same instances can be passed back to the SDK
     * when unregistering.
     */
    private Observer<ChannelCommonEvent> onlineObserver = event -> handleEvent(event);
    //离线的离线消息处理
    private Observer<ArrayList<ChannelCommonEvent>> offlineObserver = events -> handleEventList(events);
    //别的端给当前端发送的应答消息
    private Observer<InviteAckEvent> otherClientAckObserver = new Observer<InviteAckEvent>() {
        @Override
        public void onEvent(InviteAckEvent inviteAckEvent) {
            // A reply made on another client only tells the controller which channel was answered;
            // no other command fields are filled.
            c.a("receiver other notification");
            if (chatController != null) {
                OnMultiChatController.ControlCommand cmd = new OnMultiChatController
                        .ControlCommand(OnMultiChatController.State.OTHER_CLIENT);
                cmd.channelId = inviteAckEvent.getChannelBaseInfo().getChannelId();
                chatController.onControlCommand(cmd);
            }
        }
    };

    private SignallingEventHandler(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static SignallingEventHandler getInstance(Context context) {
        synchronized (SignallingEventHandler.class) {
            if (instance == null) {
                instance = new SignallingEventHandler(context);
            }
            return instance;
        }
    }

    /**
     * Exceptions are caught and logged so that a bad event does not escape into the SDK callback.
     */
    private void handleEvent(ChannelCommonEvent event) {
        try {
            dispatchEvent(event);
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    private void handleEventList(ArrayList<ChannelCommonEvent> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        // The try surrounds the whole loop, so an exception in one event of an offline batch skips
        // the events after it.
        try {
            for (ChannelCommonEvent event : eventList) {
                dispatchEvent(event);
            }
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    private void dispatchEvent(ChannelCommonEvent event) {
        //获取事件类型
        SignallingEventType eventType = event.getEventType();
        // Switching on a null type throws, and the caller's catch logs it.
        switch (eventType) {
            case INVITE:  //邀请消息
                handleInvite(event);
                break;
            case CANCEL_INVITE:
                c.a("get cancel invite message");
                // The invited-call handler is told about the cancel even when no controller is
                // set, so a pending incoming call can be withdrawn.
                InvitedCallHandler.getInstance(context).onChannelCancel(event);
                if (chatController != null) chatController.onControlCommand(createCancelCommand(event));
                break;
            // REJECT and any type without a case are only logged.
            case REJECT:
                c.a("Signalling:get REJECT event");
                break;
            case JOIN:
                c.a("Signalling:get JOIN event");
                if (chatController != null) chatController.onControlCommand(buildCommand(event,
                        OnMultiChatController.State.JOIN));
                break;
            case CONTROL: //自定义消息
                c.a("Signalling:get custom info:" + event.getCustomInfo());
                handleControlEvent(event);
                break;
            case CLOSE:
                c.a("Signalling: CLOSE  get custom info:" + event.getCustomInfo());
                // CLOSE only has an effect for Rts sessions.
                handleCloseEvent(event);
                break;
            default:
                c.a("get online observer --->" + eventType.name());
        }
    }

    private void handleControlEvent(ChannelCommonEvent event) {
        try {
            // Gson returns null for null or empty custom info, so such events do nothing;
            // malformed JSON throws and is logged.
            SignallingCustomEvent customEvent = new Gson().fromJson(event.getCustomInfo(),
                    SignallingCustomEvent.class);
            if (customEvent != null) {
                OnMultiChatController.ControlCommand cmd = null;
                //判断自定义类型
                switch (customEvent.command) {
                    case "kNIMTagControlReceiveStartNotifyFeedback":
                        cmd = new OnMultiChatController
                                .ControlCommand(OnMultiChatController.State.START_NOTIFY_RECEIVED);
                        break;
                    case "kNIMTagControlBusyLine":
                        cmd = new OnMultiChatController
                                .ControlCommand(OnMultiChatController.State.BUSY);
                        break;
                    case "TRANSFER": //转诊
                        cmd = new OnMultiChatController
                                .ControlCommand(OnMultiChatController.State.TRANSFER);
                        break;
                    case "CANCEL_INVITE":
                        cmd = new OnMultiChatController
                                .ControlCommand(OnMultiChatController.State.CANCEL);
                        break;
                    default:
                        //如果类型为 Rts 类型，则交给 Rts 处理
                        if (TextUtils.equals(customEvent.signalingType, "Rts")) {
                            c.a("SignallingObserver:  rts");
                            RtsManager.handleControlMessage(new RtsMessageBody(event.getCustomInfo(), event.getChannelBaseInfo().getChannelId()));
                        }
                }
                // Filling the fields after the switch gives all four commands the same data.
                // hearerUuid takes the doctorUuid field, and channelId comes from the channel base
                // info rather than from the custom info.
                if (cmd != null && chatController != null) {
                    cmd.orderId = customEvent.orderId;
                    cmd.fromAccountId = event.getFromAccountId();
                    cmd.hearerUuid = customEvent.doctorUuid;
                    cmd.channelId = event.getChannelBaseInfo().getChannelId();
                    chatController.onControlCommand(cmd);
                }
            }
        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    /**
     * 注册服务监听
     *
     * @param register register解除时为false
     */
    public void registerObservers(boolean register) {
        //监听邀请或通知在线数据持久化消息
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(onlineObserver,
                register);
        //监听邀请或通知离线数据持久化消息
        NIMClient.getService(SignallingServiceObserver.class).observeOfflineNotification(offlineObserver, register);
        //监听多端同步信息
        NIMClient.getService(SignallingServiceObserver.class).observeOtherClientInviteAckNotification(otherClientAckObserver,
                register);
    }

    //设置控制者
    public void setChatController(OnMultiChatController controller, boolean inChat) {
        //如果在聊天中则设置
        if (inChat) chatController = controller;
        else chatController = null;
    }

    //处理关闭信息
    private void handleCloseEvent(ChannelCommonEvent event) {
        // getSignalingType yields null when the custom info is missing or unparsable, and
        // TextUtils.equals then returns false, so nothing is closed.
        if (TextUtils.equals(getSignalingType(event), "Rts")) {
            RtsManager.handleCloseMessage();
        }
    }

    private String getSignalingType(ChannelCommonEvent event) {
        try {
            String customInfo = event.getCustomInfo();
            CallCustomInfo callInfo = parseCallInfo(customInfo);
            // A parsed object with no signalingType also returns null here.
            if (callInfo != null) return callInfo.signalingType;
        } catch (Exception e) {
            c.a(e.getMessage());
        }
        return null;
    }

    private void handleInvite(ChannelCommonEvent event) {
        try {
            c.a("get Invite message  ---->info=" + event.getCustomInfo());
            CallCustomInfo callInfo = parseCallInfo(event.getCustomInfo());
            // Invites without parsable custom info or without a signalingType are ignored. Types
            // other than the two cases below fall through the switch silently.
            if (callInfo == null || TextUtils.isEmpty(callInfo.signalingType)) return;
            switch (callInfo.signalingType) {
                case "MultiVChat": //群视频聊天
                    handleMultiVChatInvite(event, callInfo);
                    break;
                case "Rts":   //消息
                    handleRtsInvite(event);
                    break;
            }

        } catch (Exception e) {
            c.a(e.getMessage());
        }
    }

    /**
     * The invite is declined as busy when any one of four conditions holds: a phone call, a
     * current AVChat id other than 0, an outgoing call in progress, or another invite still being
     * checked.
     */
    private void handleMultiVChatInvite(ChannelCommonEvent event, CallCustomInfo callInfo) {
        //check if it has phonecall in.
        if (PhoneCallStateObserver.getInstance().isInCall()
                || AVChatManager.getInstance().getCurrentChatId() != 0
                || CallManager.getInstance().isCalling() ||
                InvitedCallHandler.getInstance(context).isChecking()) {
            c.a("drop Invite message");
            // The busy reply goes back to the inviter's account with the order id and channel id,
            // so the caller can end its attempt.
            SignallingManager.sendBusyLine(callInfo.orderId,
                    event.getChannelBaseInfo().getChannelId(),
                    event.getFromAccountId());
            Log.log(context, callInfo.orderId, "busy!! have task");
        } else {
            // INVITE events are cast to InvitedEvent; if one is not, the ClassCastException is
            // caught and logged in handleInvite.
            InvitedEvent invitedEvent = (InvitedEvent) event;
            InvitedCallHandler.onInvited(context, invitedEvent);
        }
    }

    private void handleRtsInvite(ChannelCommonEvent event) {
        // The raw custom info and the channel id are passed on unparsed; RtsManager interprets
        // them.
        RtsManager.handleInviteMessage(new RtsMessageBody(event.getCustomInfo(), event.getChannelBaseInfo().getChannelId()));
    }

    /**
     * Returns null for empty or malformed input, so every caller must null-check the result.
     */
    public static CallCustomInfo parseCallInfo(String customInfo) {
        try {
            if (!TextUtils.isEmpty(customInfo))
                return new Gson().fromJson(customInfo, CallCustomInfo.class);
        } catch (Exception e) {
            c.a(e.getMessage());
        }

        return null;
    }

    private OnMultiChatController.ControlCommand createCancelCommand(ChannelCommonEvent event) {
        // For example, a cancel event whose custom info carries orderId and channelId yields a
        // CANCEL command with roomId set to that channelId.
        return buildCommand(event, OnMultiChatController.State.CANCEL);
    }

    /**
     * Fields come from the event's custom info when it parses. Otherwise roomId and orderId
     * stay at their defaults, and only fromAccountId and the state are set.
     */
    private OnMultiChatController.ControlCommand buildCommand(ChannelCommonEvent
                                                                      event, OnMultiChatController.State state) {
        OnMultiChatController.ControlCommand cmd = new OnMultiChatController
                .ControlCommand(state);
        CallCustomInfo info = parseCallInfo(event.getCustomInfo());
        if (info != null) {
            // roomId comes from the custom info's channelId field, while control events fill
            // cmd.channelId from the channel base info instead.
            cmd.roomId = info.channelId;
            cmd.orderId = info.orderId;
        }
        cmd.fromAccountId = event.getFromAccountId();
        return cmd;
    }
}
