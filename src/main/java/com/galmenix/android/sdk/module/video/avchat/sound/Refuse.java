/*
 * Refuses a pushed call: the push JSON is parsed into mPushMessage, InitLoader runs, and on
 * success control command 9 is sent on the message's channel id before OnCallback.onSuccess. A
 * parse failure reports the fixed format-error message without starting init; an init failure
 * passes the loader's reason to onError.
 */
package com.galmenix.android.sdk.module.video.avchat.sound;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.module.init.InitLoader;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.orhanobut.logger.Logger;

public class Refuse {
    private Context mContext;
    private PushMessage mPushMessage;
    private OnCallback mCallback;

    private Refuse(Context context) {
        mContext = context;
    }

    public static void refuse(Context context, String pushMessage, OnCallback callback) {
        new Refuse(context).doRefuse(pushMessage, callback);
    }

    private void doRefuse(String data, OnCallback callback) {
        // Stored first so onNotifyError can reach it from both the parse path and the init
        // callback; a null callback just silences results.
        mCallback = callback;
        if (!checkPushData(data)) {
            onNotifyError("数据格式有误");
            return;
        }
        new InitLoader(mContext, (success, reason) -> {
            if (success && mPushMessage != null) {
                AVChatManager.getInstance().sendControlCommand(mPushMessage.channelId, (byte) 9, null);
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            } else {
                onNotifyError(reason);
            }
        }).startInit();
    }

    private void onNotifyError(String error) {
        if (mCallback != null) {
            mCallback.onError(error);
        }
    }

    /**
     * Returns false for empty data or JSON that PushMessage.create rejects; on success leaves the
     * parsed message in mPushMessage.
     */
    private boolean checkPushData(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        mPushMessage = PushMessage.create(data);
        if (mPushMessage == null) {
            Logger.a("json ------>" + data);
            return false;
        }
        return true;
    }

    public interface OnCallback {
        void onSuccess();

        void onError(String error);
    }
}
