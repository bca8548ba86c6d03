/*
 * Decides whether an incoming signalling invitation becomes a multi-party call on this device.
 * onInvited defers each invitation on the main handler and keeps deferring it while the main task
 * is launching; the single shared instance then looks up the order and launches the call. A
 * checking flag lets only one lookup run at a time, and orders reported by onChannelCancel are
 * remembered so a cancel that arrives during the lookup still stops the launch. Before launching,
 * the code answers busy if CallManager already has a task, and it drops orders that are timed out
 * or lack caller or doctor data.
 */
package com.galmenix.android.sdk.video.multi.viewModel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.HHDoctor;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.video.data.Log;
import com.galmenix.android.sdk.nim.signalling.CallCustomInfo;
import com.galmenix.android.sdk.nim.signalling.SignallingEventHandler;
import com.galmenix.android.sdk.nim.signalling.SignallingManager;
import com.galmenix.android.sdk.uikit.MainHandler;
import com.galmenix.android.sdk.video.multi.MultiCallLauncher;
import com.galmenix.android.sdk.video.multi.data.OrderInfoDC;
import com.galmenix.android.sdk.video.multi.entity.MultiOrderInfo;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import java.util.ArrayList;
import java.util.List;

public class InvitedCallHandler {
    /**
     * The context given to the first getInstance call is kept for the life of the singleton;
     * contexts passed to later calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static InvitedCallHandler instance;
    private Context context;
    private boolean checking = false;
    private OrderInfoDC orderInfoDC;
    /**
     * Filled by onChannelCancel and read by startMultiCall, so a cancel for an order that is still
     * being looked up is not lost.
     */
    private List<String> cancelledOrderIds = new ArrayList<>();

    public static InvitedCallHandler getInstance(Context context){
        synchronized (InvitedCallHandler.class){
            if (instance == null){
                instance = new InvitedCallHandler(context);
            }
            return instance;
        }
    }

    private InvitedCallHandler(Context context){
        this.context = context;
    }

    /**
     * Guarded by this instance's monitor, together with isChecking, so the flag can be read and
     * written from different threads.
     */
    private void setChecking(boolean checking){
        synchronized (this){
            this.checking = checking;
        }
    }

    public boolean isChecking() {
        synchronized (this){
            return checking;
        }
    }

    /**
     * Only events whose custom info parses to a non-empty order id are recorded; anything else is
     * ignored.
     */
    public void onChannelCancel(ChannelCommonEvent event){
        if (event != null && !TextUtils.isEmpty(event.getCustomInfo())){
            CallCustomInfo callCustomInfo = SignallingEventHandler.parseCallInfo(
                    event.getCustomInfo());
            if (callCustomInfo != null && !TextUtils.isEmpty(callCustomInfo.orderId)){
                com.orhanobut.logger.c.a("get cancel event,put in list", new Object[0]);
                cancelledOrderIds.add(callCustomInfo.orderId);
            }
        }
    }

    /**
     * 延迟处理收到的邀请,主任务启动中时继续延后
     */
    public static void onInvited(Context context, InvitedEvent invitedEvent) {
       // Each invitation waits 200 ms before it is handled; dispatchInvited may post it again, so
       // it is retried every 200 ms until the main task has finished launching.
       Runnable runnable = () -> dispatchInvited(context, invitedEvent);
       MainHandler.getMainHandler(context).postDelayed(runnable, 200L);
    }

    private static void dispatchInvited(Context context, InvitedEvent invitedEvent){
        if (!HHDoctor.isMainTaskLaunching()){
            getInstance(context).checkOrder(invitedEvent);
        }else {
            onInvited(context, invitedEvent);
        }
    }

    /**
     * A second invitation that arrives while a lookup is still running is dropped and not queued.
     */
    private void checkOrder(InvitedEvent invitedEvent) {
        com.orhanobut.logger.c.a("accept --->", new Object[0]);
        if (isChecking()) {
            com.orhanobut.logger.c.a("now is check order info", new Object[0]);
            return;
        }
        if (invitedEvent == null) return;
        // The flag is set before the request starts and is cleared either in onOrderInfoLoaded or
        // just below when no order id is present, so a bad invitation never leaves checking stuck.
        setChecking(true);
        CallCustomInfo callCustomInfo = SignallingEventHandler.parseCallInfo(
                invitedEvent.getCustomInfo());
        if (callCustomInfo != null && !TextUtils.isEmpty(callCustomInfo.orderId)) {
            getOrderInfoDC().getOrderInfo(callCustomInfo.orderId,
                    (ok, msg) -> onOrderInfoLoaded(callCustomInfo, invitedEvent,
                            ok, msg) );
        }else {
            setChecking(false);
        }
    }

    private void onOrderInfoLoaded(CallCustomInfo customInfo, InvitedEvent invitedEvent,
                                   boolean ok, String msg){
        // Cleared first so that every outcome below, including the busy and failure paths, allows
        // the next invitation.
        setChecking(false);
        if (ok){
            if (CallManager.getInstance().hasTask()){
                // The busy reply goes back to the inviting account on the invitation's channel,
                // and no call is started.
                SignallingManager.sendBusyLine(customInfo.orderId, invitedEvent.getChannelBaseInfo()
                        .getChannelId(), invitedEvent.getFromAccountId());
                Log.log(context, customInfo.orderId,
                        "busy!! have task");
                return;
            }
            startMultiCall(invitedEvent, customInfo);
        }else {
            com.orhanobut.logger.c.a(msg, new Object[0]);
        }
    }

    private boolean isCancelled(String orderId){
       if (TextUtils.isEmpty(orderId)) return false;
       return cancelledOrderIds.contains(orderId);
    }

    private void startMultiCall(InvitedEvent invitedEvent, CallCustomInfo customInfo){
        // 查询订单期间可能已收到取消事件
        if (isCancelled(customInfo.orderId)){
            com.orhanobut.logger.c.a("now cancel", new Object[0]);
            Log.log(context, customInfo.orderId,
                    "get cancel event");
            return;
        }
        // Reads the data that the shared OrderInfoDC holds from its most recent request, which is
        // the lookup that has just completed.
        MultiOrderInfo multiOrderInfo = getOrderInfoDC().mData;
        if (multiOrderInfo == null) return;
        if (multiOrderInfo.isTimeout()){
            com.orhanobut.logger.c.a("multi call is timeout", new Object[0]);
            return;
        }
        if (multiOrderInfo.callUser == null || multiOrderInfo.doctor == null){
            com.orhanobut.logger.c.a("can not for new call,info error", new Object[0]);
            return;
        }
        HHOverHearer hearer = new HHOverHearer();
        // The inviter's account id must be numeric, because it becomes the hearer's long uuid.
        hearer.uuid = Long.parseLong(invitedEvent.getFromAccountId());
        hearer.signallingChannelId = invitedEvent.getChannelBaseInfo().getChannelId();
        hearer.requestId = invitedEvent.getRequestId();
        hearer.name = multiOrderInfo.callUser.name;
        hearer.photourl = multiOrderInfo.callUser.photourl;
        // The hearer built from the invitation carries the channel and request ids, so the
        // launched screen can later answer this invitation.
        MultiCallLauncher.launchForDoctor(context,
                customInfo.orderId, multiOrderInfo.doctor, hearer);
    }

    private OrderInfoDC getOrderInfoDC(){
        if (orderInfoDC == null){
            orderInfoDC = new OrderInfoDC(context);
        }
        return orderInfoDC;
    }
}
