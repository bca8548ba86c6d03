package com.galmenix.android.sdk.module.video.avchat.viewModel;

import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * Hears how a call goes before it is connected: answered, queued, cancelled, failed or timed out.
 */
public interface InComingListener {
    void onAccept();

    /**
     * Queued rather than answered: the order and the doctor shown while waiting.
     */
    void onLineUp(String orderId, HHDoctorInfo info);

    void onCancel();

    void onFail(int code);

    void onException(String msg);

    void onCallSuccess(AVChatData data);

    void onTimeout();
}
