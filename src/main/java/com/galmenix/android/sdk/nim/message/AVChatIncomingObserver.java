/*
 * Receives incoming audio/video call notifications from the NIM AVChat manager and either rejects
 * them as busy or hands them to IncomingCallHandler. One shared instance keeps the context from
 * the first getInstance call; contexts passed in later are ignored. observeIncomingCall2(true)
 * registers the observer and observeIncomingCall2(false) removes it.
 */
package com.galmenix.android.sdk.nim.message;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galmenix.android.sdk.video.IncomingCallHandler;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.orhanobut.logger.Logger;

public class AVChatIncomingObserver {

    private Context context;

    @SuppressLint("StaticFieldLeak")
    private static AVChatIncomingObserver instance;

    /**
     * 全局对象
     */
    public static AVChatIncomingObserver getInstance(Context context) {
        synchronized (AVChatIncomingObserver.class) {
            if (instance == null)
                instance = new AVChatIncomingObserver(context);
            return instance;
        }
    }

    private AVChatIncomingObserver(Context context){
        this.context = context;
    }

    /**
     * Kept as a single field so registering and unregistering pass the same observer object.
     */
    private Observer<AVChatData> incomingObserver = (AVChatData chatData) -> {
        onIncomingCall(chatData);
    };

    private void onIncomingCall(AVChatData chatData) {

        // A nonzero current chat id means another call is active, so the new call is rejected and
        // never reaches IncomingCallHandler.
        if (AVChatManager.getInstance().getCurrentChatId() != 0) {
            // 有通话，发送忙线控制命令拒绝新的通话请求
            AVChatManager.getInstance().sendControlCommand(chatData.getChatId(), (byte) 9, null);
            return;
        }

        Logger.a("observer incoming start");

        IncomingCallHandler.handleIncomingCall(context,chatData);
    }

    public void observeIncomingCall2(boolean register){
        Logger.a("register nim incoming");
        AVChatManager.getInstance().observeIncomingCall(incomingObserver, register);
    }
}
