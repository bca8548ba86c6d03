/*
 * Runs NIM signalling for a call. It creates a custom channel, joins it as the uid parsed in the
 * constructor, then invites each listed uuid; it can later cancel, refuse, accept or send control
 * commands on that channel. Control passes from createChannel to joinChannel, inviteAll and
 * inviteUser through nested asynchronous callbacks. Progress and errors reach OnSignallingListener
 * through notifyStats and notifyFail. Each invite's request id is stored by uuid, so
 * cancelInvites, notifyCancel and clearRequest can address the same invite. customInfo is
 * serialised on the first buildInviteParam call and reused afterwards, so orderId, channelId and
 * signalingType must be set before then.
 */
package com.galmenix.android.sdk.nim.signalling;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmenix.android.sdk.video.multi.listener.OnSignallingListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SignallingManager{

    private AtomicInteger inviteCounter = new AtomicInteger();

    /**
     * Maps a uuid string to its latest request id; inviting the same uuid again overwrites the
     * earlier id.
     */
    private Map<String,String> inviteRequestIds = new HashMap<>();

    /**
     * Set by cancelInvites and never reset, so inviteAll sends nothing afterwards; direct
     * inviteUser calls do not check it.
     */
    private boolean cancelled = false;

    /**
     * Stays 0 when the constructor's uuid is empty or not a number; it is the uid passed to join
     * and acceptInviteAndJoin.
     */
    private long uid;

    private String orderId;

    private long channelId;

    private String sessionChannelId;

    /**
     * Cached JSON; once built, later changes to orderId or channelId are not reflected in invites.
     */
    private String customInfo;

    private String pushContent;

    private OnSignallingListener listener;

    private List<Long> inviteUuids;

    private String signalingType;

    public SignallingManager(OnSignallingListener listener,String uuid,String signalingType){
        if(!TextUtils.isEmpty(uuid)) {
            try {
                uid = Long.parseLong(uuid);
            } catch (Exception e){
                Logger.a(e.getMessage());
            }
        }
        this.signalingType = signalingType;
        this.listener = listener;
    }

    public void setPushContent(String content) {
        pushContent = content;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * 新建一个会话信道
     */
    public void createChannel(String oid,long channelId,List<Long> uuids){

        // Stored before the asynchronous create, so inviteAll and buildCustomInfo see these values
        // when the callbacks run.
        orderId = oid;
        inviteUuids = uuids;
        this.channelId = channelId;

        NIMClient.getService(SignallingService.class)
                .create(ChannelType.CUSTOM,null,null).setCallback(
                new RequestCallback<ChannelBaseInfo>() {
                    @Override
                    public void onSuccess(ChannelBaseInfo param) {
                        onCreateSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.a("Signalling:create fail code --->" + code);
                        notifyFail(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyFail(-1);
                        Logger.a("Signalling:create fail exception --->" + exception.getLocalizedMessage());
                    }

                    private void onCreateSuccess(ChannelBaseInfo param) {
                        Logger.a("start message channel success");
                        // The join request is issued before signalling_create is reported, so the
                        // listener hears about creation after the join has started.
                        joinChannel(param.getChannelId());
                        notifyStats("signalling_create",0);
                    }
                }
        );
    }

    private void joinChannel(String channelId) {

        // Set before joining, because buildInviteParam reads it for every invite that follows.
        this.sessionChannelId = channelId;

        NIMClient.getService(SignallingService.class)
                .join(channelId, uid, null, true).setCallback(new RequestCallback<ChannelFullInfo>() {

            @Override
            public void onSuccess(ChannelFullInfo param) {
                onJoinSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                Logger.a("Signalling:join fail code --->" + code);
                // 10420：已在信道中，直接发送邀请
                if (code == 10420) {
                    // Unlike the success path, no signalling_joined stat is reported here.
                    inviteAll();
                } else {
                    notifyFail(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger.a("Signalling:join fail exception --->" + exception.getLocalizedMessage());
                notifyFail(-1);
            }

            private void onJoinSuccess(ChannelFullInfo param) {
                Logger.a("join message channel success");
                inviteAll();
                notifyStats("signalling_joined",0);
            }

        });
    }

    private void inviteAll(){
        // A null or empty list is a no-op, checked before the cancelled flag.
        if(inviteUuids==null||inviteUuids.isEmpty())
            return;
        if(cancelled){
            Logger.a("start send invite,but find all cancel");
            return;
        }
        for(Long uuid:inviteUuids){
            inviteUser(uuid);
        }
    }

    /**
     *邀请用户加入会诊
     */
    public void inviteUser(final long uuid) {
        Logger.a("Signalling: doInviteUser " + " uuid --->" + uuid);
        // Counter increments each call so invites in the same or later milliseconds still get
        // different ids, e.g. 1700000000000 + 1 gives "1700000000001_id".
        String requestId = System.currentTimeMillis() + inviteCounter.incrementAndGet() + "_id";
        final String uuidStr = String.valueOf(uuid);//字符串uuid
        InviteParamBuilder builder = buildInviteParam(String.valueOf(uuid),requestId);
        // Recorded before the invite is sent, so a cancel issued while the invite is still pending
        // can find its request id.
        inviteRequestIds.put(uuidStr,requestId);
        NIMClient.getService(SignallingService.class)
                .invite(builder).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                onInviteSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                Logger.a("do invite user fail  code --->" + code);
                // Codes 10201 and 10202 are reported as invited, the same as success; any other
                // code goes to notifyFail.
                if (code == 10201 || code == 10202) {
                    notifyStats("signalling_invited",uuid);
                } else {
                    notifyFail(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger.a("do invite user exception   --->" + exception.getLocalizedMessage());
                notifyFail(-1);
            }

            private void onInviteSuccess(Void param) {
                Logger.a("do invite user success");
                notifyStats("signalling_invited",uuid);
            }
        });
    }

    /**
     * 取消会诊加入邀请
     */
    public void cancelInvites(){
        // Set first, so an inviteAll still waiting on the join callback sends nothing.
        cancelled = true;
        // Covers every uuid invited and not yet removed by clearRequest; signalling_cancel is
        // reported once for the whole batch.
        Set<String> requestUuids = inviteRequestIds.keySet();
        notifyStats("signalling_cancel",0);
        Logger.a("do signalling cancel");
        for(final String uuid:requestUuids){
            // Reuses the stored request id, so the cancel refers to the original invite.
            InviteParamBuilder builder = buildInviteParam(uuid,inviteRequestIds.get(uuid));
            NIMClient.getService(SignallingService.class)
                    .cancelInvite(builder).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    onCancelSuccess(param);
                }

                @Override
                public void onFailed(int code) {
                    Logger.a("cancel invite onFailed  code --->" + code);
                    if (code == 10201 || code == 10202) {
                        Logger.a("ignore");
                    } else {
                        //尝试用自定义信道 再次发送cancel
                        cancelByCustom(uuid);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.a("cancel invite exception --->" + exception.getLocalizedMessage());
                }

                private void onCancelSuccess(Void param) {
                    Logger.a("cancel invite success");
                }
            });
        }
    }

    /**
     * 通过自定义信道 给session发送取消
     */
    private void cancelByCustom(String uuid){
        // Sent as a control message on sessionChannelId to that uuid; the JSON carries command
        // CANCEL_INVITE, the current orderId and doctorUuid 0.
        SignallingCustomEvent event = new SignallingCustomEvent("CANCEL_INVITE",orderId);
        String content = new Gson().toJson(event);
        Logger.a("do cancelByCustom  info ---->" + content);
        NIMClient.getService(SignallingService.class).sendControl(sessionChannelId,uuid,content);
    }

    /**
     * refuseInvite, cancelByCustom and buildInviteParam all address sessionChannelId, so it must
     * be set before they run on an instance that did not create the channel.
     */
    public void setSessionChannelId(String channelId){
        this.sessionChannelId = channelId;
    }

    /**
     * 临时信道ID
     */
    public String getSessionChannelId(){
        return sessionChannelId;
    }


    /**
     * sdk自定义 收到invite 但是忙
     */
    public void refuseInvite(long uuid,String oid){
        // The stat is reported before sending, and the send result is not observed.
        notifyStats("signalling_refuse",0);
        SignallingCustomEvent event = new SignallingCustomEvent("kNIMTagControlBusyLine",oid);
        String content = new Gson().toJson(event);
        Logger.a("do refuse  info ---->" + content);
        NIMClient.getService(SignallingService.class).sendControl(sessionChannelId,String.valueOf(uuid),content);
    }

    /**
     * 同意邀请,并加入通道
     */
    public void acceptInvite(String fromUuid, String requestId) {
        Logger.a("do accept signalling");
        // fromUuid and requestId go into the same invite parameters as outgoing invites, including
        // customInfo and push config; the result is only logged.
        NIMClient.getService(SignallingService.class)
                .acceptInviteAndJoin(buildInviteParam(fromUuid,requestId), uid).setCallback(new RequestCallback<ChannelFullInfo>() {
            @Override
            public void onSuccess(ChannelFullInfo param) {
                onAcceptSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                Logger.a(" accept onFailed code --->" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger.a(" onException onFailed code --->" + exception.getLocalizedMessage());
            }

            private void onAcceptSuccess(ChannelFullInfo param) {
                Logger.a("accept success");
            }
        });
    }

    private InviteParamBuilder buildInviteParam(String toAccount,String requestId){
        // Every invite, cancel and accept is built here, so each carries the same channel,
        // customInfo and push config.
        InviteParamBuilder builder = new InviteParamBuilder(sessionChannelId,toAccount,requestId);
        builder.offlineEnabled(true);
        builder.customInfo(buildCustomInfo());
        builder.pushConfig(buildPushConfig());
        return builder;
    }

    private SignallingPushConfig buildPushConfig(){
        // The push title is empty; pushContent is null unless setPushContent was called; the
        // payload names the sound file.
        String pushTitle = "";
        Map<String, Object> payload = new HashMap<>();
        payload.put("sound","calling.mp3");
        return new SignallingPushConfig(true,pushTitle,pushContent,payload);
    }

    private String buildCustomInfo(){
        // Built only once, for example orderId "A1", channelId 5 and type "multi" give
        // {"orderId":"A1","channelId":5,"signalingType":"multi"}.
        if(TextUtils.isEmpty(customInfo)) {
            CallCustomInfo info = new CallCustomInfo(orderId, channelId,signalingType);
            customInfo = new Gson().toJson(info);
        }
        Logger.a("send custom info:" +customInfo);
        return customInfo;
    }

    /**
     * 通知取消请求
     * @param uuid IM帐号
     */
    public void notifyCancel(final long uuid) {
        Logger.a("notifyCancel ---->" + uuid);
        if(inviteRequestIds==null)
            return;
        notifyStats("signalling_cancel",0);
        // With no stored id (never invited, or removed by clearRequest) only the stat is reported
        // and no cancel is sent.
        String requestId = inviteRequestIds.get(String.valueOf(uuid));
        Logger.a("notifyCancel requestId---->" + requestId);
        if(!TextUtils.isEmpty(requestId)) {
            InviteParamBuilder builder = buildInviteParam(String.valueOf(uuid),requestId);
            NIMClient.getService(SignallingService.class)
                    .cancelInvite(builder).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    onCancelSuccess(param);
                }

                @Override
                public void onFailed(int code) {
                    Logger.a("cancel invite onFailed  code --->" + code);
                    if (code == 10201 || code == 10202) {
                        Logger.a("ignore");
                    } else {
                        //尝试用自定义信道 再次发送cancel
                        cancelByCustom(String.valueOf(uuid));
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.a("cancel invite exception --->" + exception.getLocalizedMessage());
                }

                private void onCancelSuccess(Void param) {
                    Logger.a("cancel invite success");
                }
            });
        }
    }

    /**
     * Static: the channel and account are passed in, so no instance state is needed; unlike
     * refuseInvite it reports no stat.
     */
    static public void sendBusyLine(String orderId,String channelId,String uuid){
        SignallingCustomEvent event = new SignallingCustomEvent("kNIMTagControlBusyLine",orderId);
        String content = new Gson().toJson(event);
        Logger.a("do refuse  info ---->" + content);
        NIMClient.getService(SignallingService.class).sendControl(channelId,uuid,content);
    }

    /**
     * 确认医生到位 转诊成功
     */
    public void sendTransferConfirm(String orderId,String channelId,String uuid){
        // The outcome is only logged; the listener is not told.
        SignallingCustomEvent event = new SignallingCustomEvent("TRANSFER_CONFIRM",orderId);
        String content = new Gson().toJson(event);
        Logger.a("do send transfer confirm  info ---->" + content
        +"  ,channelId = "+channelId+",account="+uuid);
        NIMClient.getService(SignallingService.class).sendControl(channelId,uuid,content)
        .setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onSendSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                Logger.a("sendConfirm onFailed:code--->"+code);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.a("sendConfirm exception:code--->"+throwable.getLocalizedMessage());
            }

            private void onSendSuccess(Void v){
                Logger.a("sendConfirm onSuccess");
            }
        });
    }

    /**
     * -1 is used for the exception paths, other values are the SDK's failure codes.
     */
    private void notifyFail(int error){
        if(listener!=null){
            listener.onSignallingFail(error);
        }
    }

    /**
     * uuid is 0 for channel-wide events and the invitee's uuid for signalling_invited.
     */
    private void notifyStats(String event,long uuid){
        if(listener!=null)
            listener.onSignallingStats(event,uuid);
    }

    /**
     * 退出 但为建立音视频连接
     * 清除invite
     */
    public void clearRequest(String uuid){
        // Removes only the map entry and sends no cancel, so later cancelInvites and notifyCancel
        // skip this uuid.
        Logger.a("signalling clear --->"+uuid);
        inviteRequestIds.remove(uuid);
    }
}
