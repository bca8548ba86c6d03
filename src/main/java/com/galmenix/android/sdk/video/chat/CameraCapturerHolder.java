package com.galmenix.android.sdk.video.chat;

import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

/**
 * Keeps the call's camera capturer while its screen is recreated.
 */
public class CameraCapturerHolder {
    /**
     * Static, so it outlives any one screen; it stays held until clearCapturer or the next
     * setCapturer replaces it.
     */
    private static AVChatCameraCapturer capturer;

    public static AVChatCameraCapturer getCapturer() {
        return capturer;
    }

    public static void setCapturer(AVChatCameraCapturer cameraCapturer) {
        capturer = cameraCapturer;
    }

    public static void clearCapturer() {
        capturer = null;
    }
}
