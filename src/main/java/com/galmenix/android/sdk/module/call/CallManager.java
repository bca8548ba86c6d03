package com.galmenix.android.sdk.module.call;

import android.content.Context;
import android.os.Bundle;

import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.listener.CallListenerDispatcher;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.module.video.viewModel.calling.CallViewModel;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;
import com.galmenix.android.sdk.video.HHVideoCallAct;
import com.galmenix.android.sdk.video.multi.MultiCallLauncher;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Keeps the call in hand: one at a time, from the order asked of the API (a task) to the end of
 * its screen (calling).
 */
public class CallManager {

    /**
     * Created eagerly. Its flags are shared by every caller in the process.
     */
    private static final CallManager INSTANCE = new CallManager();

    /**
     * The member whose call was asked for last; 0 when none.
     */
    private long calleeUuid;
    /**
     * task is true from the order request until the call screen opens. calling is true from then
     * until release.
     */
    private boolean task;
    private boolean calling;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the API for an order for the member; its doctor is called at once, and without one the
     * member waits in the queue.
     */
    public void startCall(Context context, long uuid) {
        startCall(context, uuid, null);
    }

    /**
     * With a hearer the call is multi-party: its screen invites the hearer and the doctor.
     */
    public void startCall(Context context, long uuid, HHOverHearer hearer) {
        // Refuses while an order is pending or a call runs, so a double tap cannot order twice.
        if (task || calling) {
            new CallTipHelper().showTip(context, "正在通话中");
            return;
        }
        // Stored before the request, so recall can call this member even if the order fails.
        calleeUuid = uuid;
        // Set before the request goes out, so a second start during the request is refused.
        startTask();
        NetClient.request(context, new CallOrderRequest(uuid),
                order -> onOrder(context, order, hearer), message -> onOrderError(context, message));
    }

    /**
     * Calls again for the member of the last outgoing call, as the rating dialog offers.
     */
    public void recall(Context context) {
        // 0 means no call was asked for yet, or reset cleared it.
        if (calleeUuid != 0) startCall(context, calleeUuid);
    }

    private void onOrder(Context context, CallOrder order, HHOverHearer hearer) {
        // Host listeners hear the order id before the screen opens.
        CallListenerDispatcher.notifyStart(order.orderId);
        Bundle extras = new Bundle();
        extras.putString(VideoViewModel.KEY_ORDER_ID, order.orderId);
        extras.putBoolean(VideoViewModel.KEY_CALLER, true);
        if (order.doctor != null) {
            // Overwrites the status the API sent.
            order.doctor.serviceTypeStatus = "quanke";
            extras.putSerializable(VideoViewModel.KEY_DOCTOR, order.doctor);
            // With a doctor the screen calls that doctor. Without one, TYPE_LINEUP puts the member
            // in the queue.
            extras.putInt(VideoViewModel.KEY_CALL_TYPE, CallViewModel.TYPE_DOCTOR);
        } else {
            extras.putInt(VideoViewModel.KEY_CALL_TYPE, CallViewModel.TYPE_LINEUP);
        }
        // A hearer in the extras makes onCallScreen open the multi-party screen.
        if (hearer != null) extras.putSerializable(MultiCallLauncher.KEY_HEARER, hearer);
        onCallScreen(context, extras);
    }

    private void onOrderError(Context context, String message) {
        // The user sees a tip. The host gets the error text and then fail(-1).
        new CallTipHelper().showTip(context, message);
        CallListenerDispatcher.notifyCallError(message);
        CallListenerDispatcher.notifyFail(-1);
    }

    public void startTask() {
        task = true;
    }

    public void onCallScreen(Context context, Bundle extras) {
        // task is cleared and calling set together, so the busy guard in startCall never has a
        // gap.
        task = false;
        calling = true;
        // The hearer key alone chooses which screen opens.
        if (extras.containsKey(MultiCallLauncher.KEY_HEARER)) {
            MultiCallLauncher.launch(context, extras);
        } else {
            HHVideoCallAct.start(context, extras);
        }
    }

    public boolean hasTask() {
        return task;
    }

    public boolean isCalling() {
        return calling;
    }

    /**
     * The call ended.
     */
    public void release() {
        // calleeUuid is kept, so recall can still call the same member.
        task = false;
        calling = false;
    }

    public void reset() {
        // Also forgets the member, so recall does nothing until the next start.
        calleeUuid = 0;
        release();
    }

    /**
     * Gson fills these. A null doctor leads to the queue.
     */
    private static class CallOrder {
        String orderId;
        HHDoctorInfo doctor;
    }

    private static class CallOrderRequest extends BaseRequest<CallOrder> {
        CallOrderRequest(long uuid) {
            // The member's uuid is the only parameter.
            super(ParamsBuilder.build("uuid", uuid), null);
        }

        @Override
        public String getPath() {
            return "/order/call";
        }

        @Override
        public Type getResponseType() {
            return new TypeToken<HHModel<CallOrder>>() {
            }.getType();
        }
    }
}
