// Stand-in for NetEase NIM (not the real SDK): makes camera capturers.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {

    public static AVChatCameraCapturer createCameraCapturer(boolean frontCamera) {
        return new AVChatCameraCapturer(frontCamera);
    }

    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean frontCamera) {
        return new AVChatCameraCapturer(frontCamera);
    }
}
