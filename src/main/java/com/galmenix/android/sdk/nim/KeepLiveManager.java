/*
 * Keeps the IM connection active by sending an empty custom notification every 30 seconds on a
 * background timer. start replaces any running timer with a fresh one and stop cancels it. Both go
 * through cancelTasks, so at most one timer and one task exist at a time.
 */
package com.galmenix.android.sdk.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.orhanobut.logger.c;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 云信长连接管理器（保活），每30s发送一个消息
 */
public class KeepLiveManager {
    private Timer timer;
    private TimerTask timerTask;

    public void start(){
        c.a("start Nim Keep Live Task");
        try{
            cancelTasks();
            // A cancelled Timer cannot be scheduled again, so each start builds a new daemon
            // timer, which does not keep the process alive. The first send comes after 30 000 ms,
            // then every 30 000 ms.
            timer = new Timer(true);
            timer.schedule(getTimerTask(), 30*1000, 30*1000);
        }catch (Exception e){
            c.a("start Keep Live error:" + e.getLocalizedMessage());
        }
    }

    private TimerTask getTimerTask(){
        // cancelTasks nulls the field, so a cancelled task is never handed out again; a TimerTask
        // cannot be scheduled twice.
        if(timerTask == null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    sendKeepAliveMessage();
                }
            };
        }
        return timerTask;
    }

    public void stop(){
        c.a("release Nim Keep Live Task");

        cancelTasks();
    }

    private void cancelTasks() {
        try{
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            if(timerTask != null){
                timerTask.cancel();
                timerTask = null;
            }
        }catch (Exception e){
            c.a(e.getMessage());
        }
    }

    private void sendKeepAliveMessage() {
        // Exceptions are caught so that a failed send does not end the timer thread and stop later
        // sends.
        try{
            c.a("Keep Live send Message");
            CustomNotification notification = new CustomNotification();
            notification.setSessionId("8290778");
            // The content is an empty JSON object, sent to a fixed peer-to-peer session.
            notification.setContent("{}");
            notification.setSessionType(SessionTypeEnum.P2P);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }catch (Exception e){
            c.a("send keep live message error:" + e.getLocalizedMessage());
        }
    }
}
