package com.galmenix.android.sdk.module.video.rtc;

import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;

/**
 * What an RTC engine asks of, and reports to, the call it serves.
 */
public interface OnRtcListener {
    String getOrderId();

    HHDoctorInfo getDoctorInfo();

    boolean isTransfer();

    void onAccept();

    void onConnect();

    /**
     * chatId arrives as text here; the engine's getChatId is a long.
     */
    void onCallSuccess(String chatId);

    void onCancel(String reason);

    void onFail(int code);

    void onFinish(String reason);

    void onForceFinish();

    void onLoadRemote();

    void onShowBadNet(boolean show);

    void showAudioError();
}
