/*
 * Listens for NIM custom notifications, parses their JSON content into a Body and hands the parsed
 * body and the raw text to MessageDispatcher. It also sends log reports to a peer as custom
 * notifications. observeNotifications(true) or observeNotifications(false) registers or removes
 * the singleton's observer. sendLog is static and works whether or not the observer is registered.
 */
package com.galmenix.android.sdk.nim.message;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.galmenix.android.sdk.module.message.Body;
import com.galmenix.android.sdk.module.message.MessageDispatcher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class NimCustomMessage {

    @SuppressLint("StaticFieldLeak")
    private static NimCustomMessage instance;

    /**
     * 全局对象
     */
    public static NimCustomMessage getInstance() {
        synchronized (NimCustomMessage.class) {
            if (instance == null)
                instance = new NimCustomMessage();
            return instance;
        }
    }

    /**
     * One lambda instance is held, so register and unregister refer to the same observer.
     */
    private Observer<CustomNotification> notificationObserver = (CustomNotification customNotification) -> {
        onCustomNotification(customNotification);
    };

    public void observeNotifications(boolean register){
        NIMSDK.getMsgServiceObserve().observeCustomNotification(notificationObserver, register);
    }

    private void onCustomNotification(CustomNotification notification){
        // Notifications that are null, or that have null content, are dropped without logging.
        if(notification==null||notification.getContent()==null)
            return;
        handleRemoteMessage(notification.getContent());
    }

    private void handleRemoteMessage(String remoteMessage) {
        try {
            Logger.a("get remote message:"+remoteMessage);
            // Malformed JSON throws and is only logged below; a null parse result is not
            // dispatched.
            Body body = new Gson().fromJson(remoteMessage, Body.class);
            if (body != null) {
                MessageDispatcher.getInstance().dispatch(body, remoteMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.a("doCustomNotification error:" + e.getMessage());

        }
    }

    /**
     * 向医生端发送上报日志
     */
    public static void sendLog(String orderId,String log,long uuid) {

        //向对方发通知
        Logger.a("send log to doctor ---->uuid"+uuid);
        // The session id is the peer's uuid as text in a P2P session. The content is LogObject as
        // JSON, carrying command "log" plus orderId and log; Gson's default settings leave out
        // null fields.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(String.valueOf(uuid));
        notification.setSessionType(SessionTypeEnum.P2P);
        LogObject logObject = new LogObject();
        logObject.orderId = orderId;
        logObject.log = log;
        String content = new Gson().toJson(logObject);
        notification.setContent(content);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    private static class LogObject implements Serializable {

        final String command = "log";

        String orderId;

        String log;
    }

}
