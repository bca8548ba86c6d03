/*
 * The engine contract that VideoViewModel drives. VideoViewModel binds itself through setListener,
 * starts with doCall, waitAccept or initRTCConfig, then moves the call on with doAccept, doCancel,
 * doRefuse or doHangup. A chat id of 0 is read there as no chat yet.
 */
package com.galmenix.android.sdk.module.video.rtc;

import android.os.Bundle;

import com.galmenix.android.sdk.module.video.data.entity.CallRtcParam;

/**
 * One audio/video engine of a call: one-to-one or multi-party.
 */
public interface RTC {
    void doCall(CallRtcParam param);

    void doAccept();

    void doCancel();

    void doRefuse();

    void waitAccept();

    void doHangup();

    void initRTCConfig();

    void addObserver(boolean register);

    void onBindChatId(long chatId);

    void doPlayRing(boolean on);

    Render getRender();

    long getChatId();

    boolean openFlash(boolean open);

    boolean switchCamera();

    void switch2Audio();

    void switch2Video();

    void release();

    void saveBundle(Bundle outState);

    void resumeBundle(Bundle savedInstanceState);

    void setListener(OnRtcListener listener);
}
