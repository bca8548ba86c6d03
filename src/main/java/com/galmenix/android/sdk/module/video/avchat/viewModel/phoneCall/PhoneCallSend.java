/*
 * Sends peer-to-peer custom notifications through the NIM message service to the account given by
 * accid. Each one carries a PhoneInfo serialized to JSON with Gson. send marks the order accepted
 * and includes the phone number. cancel sends only the order id, so isAccept stays false and
 * Gson's default settings leave the null phone out of the JSON.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel.phoneCall;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.orhanobut.logger.Logger;

public class PhoneCallSend {
    public static void send(String accid, String phone, String orderId) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(accid);
        notification.setSessionType(SessionTypeEnum.P2P);

        PhoneInfo info = new PhoneInfo();
        info.orderId = orderId;
        info.phone = phone;
        info.isAccept = true;
        notification.setContent((new Gson()).toJson(info));

        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    public static void cancel(String accid, String orderId) {
        Logger.a("do cancel phone");

        CustomNotification notification = new CustomNotification();
        notification.setSessionId(accid);
        notification.setSessionType(SessionTypeEnum.P2P);

        PhoneInfo info = new PhoneInfo();
        info.orderId = orderId;
        notification.setContent((new Gson()).toJson(info));
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
