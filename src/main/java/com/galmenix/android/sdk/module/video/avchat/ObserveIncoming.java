/*
 * Watches the AVChat engine for incoming calls and decides how to handle each one. When neither a
 * phone call nor another AV chat is active, normal devices hand the call to HHAvChatReceiver.
 * Sound devices instead store the call for getAvData and notify AvChatObserver. Otherwise the call
 * is answered with the busy control command.
 */
package com.galmenix.android.sdk.module.video.avchat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.receiver.PhoneCallStateObserver;
import com.galmenix.android.sdk.module.video.avchat.sound.AvChatObserver;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class ObserveIncoming {
    private Observer<AVChatData> mInComing;
    private Context mContext;
    @SuppressLint("StaticFieldLeak")
    private static ObserveIncoming instance;
    private AVChatData mData;

    private ObserveIncoming(Context context) {
        this.mContext = context;
        // The observer is built once and kept in a field, because unregistering needs the same
        // instance passed back to observeIncomingCall.
        mInComing = data -> {
            if (!PhoneCallStateObserver.getInstance().isInCall()
                    && AVChatManager.getInstance().getCurrentChatId() == 0) {
                if (!GlobalConfig.isSoundDevice()) {
                    // Creates the receiver singleton with this context first, so this is the
                    // context the receiver stores.
                    HHAvChatReceiver.getInstance(mContext);
                    HHAvChatReceiver.accept(mContext, data);
                } else {
                    mData = data;
                    AvChatObserver.getInstance().doNotify();
                }
            } else {
                // 正在通话中，回复忙线
                AVChatManager.getInstance().sendControlCommand(data.getChatId(),
                        (byte) 9, null);
            }
        };
    }

    public static ObserveIncoming getInstance(Context context) {
        synchronized (ObserveIncoming.class) {
            if (instance == null) {
                instance = new ObserveIncoming(context);
            }
            return instance;
        }
    }

    public void register(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(mInComing, register);
    }

    public AVChatData getAvData() {
        return mData;
    }

    public void release() {
        // Clears the observer state and the stored call. After this, getAvData returns null until
        // the next incoming call arrives on a sound device.
        AvChatObserver.getInstance().clear();
        mData = null;
    }
}
