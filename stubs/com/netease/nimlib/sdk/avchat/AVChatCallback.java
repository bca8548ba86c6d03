// Stand-in for NetEase NIM (not the real SDK): the answer to an audio/video chat request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
