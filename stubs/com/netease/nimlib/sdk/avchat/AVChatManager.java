// Stand-in for NetEase NIM (not the real SDK): the audio/video chat client. Calls, rooms and
// control commands go to the in-memory NimServer; of the media engine only the local video mute
// is kept.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

public class AVChatManager {

    private static final AVChatManager INSTANCE = new AVChatManager();

    private boolean localVideoMuted;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** Releases the engine. */
    public synchronized void disableRtc() {
        // Releasing here only clears the video mute flag; the SDK's disableRtc frees the media
        // engine.
        localVideoMuted = false;
    }

    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public synchronized void publishVideo() {
        localVideoMuted = false;
    }

    // The media engine's switches and settings: there is no engine behind the stand-in.

    public void enableRtc() {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void setVideoQualityStrategy(int strategy) {
    }

    public void setChannelProfile(int profile) {
    }

    public void setupVideoCapturer(AVChatCameraCapturer videoCapturer) {
    }

    public void setParameters(AVChatParameters params) {
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
    }

    public void setSpeaker(boolean on) {
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror,
                                       int scalingType) {
    }

    public long getCurrentChatId() {
        return NimServer.currentChatId();
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        // The chat type is ignored and only the option's extendMessage reaches the server; the SDK
        // uses the type to start an audio or a video call.
        answer(NimServer.call(account, option == null ? null : option.extendMessage), callback);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        answer(NimServer.accept(chatId), callback);
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        answer(NimServer.hangUp(chatId), callback);
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        answer(NimServer.sendControl(chatId, command), callback);
    }

    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        answer(NimServer.createRoom(roomName, extraMessage), callback);
    }

    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        // The chat type is not passed on here, unlike in the SDK.
        answer(NimServer.joinRoom(roomName), callback);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimServer.observe(AVChatData.class, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        NimServer.observe(AVChatStateObserver.class, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimServer.observe(AVChatCalleeAckEvent.class, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimServer.observe(AVChatCommonEvent.class, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        NimServer.observe(AVChatOnlineAckEvent.class, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        NimServer.observe(AVChatControlEvent.class, observer, register);
    }

    static <T> void answer(InvocationFuture<T> future, AVChatCallback<T> callback) {
        if (callback == null) {
            return;
        }
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }
}
