// Stand-in for NetEase NIM (not the real SDK): the camera in use, front or back (of the device's
// cameras, as android.hardware.Camera counts them); only the back one has a flash.
package com.netease.nimlib.sdk.avchat.video;

import android.hardware.Camera;

public class AVChatCameraCapturer {

    private boolean front;

    AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    @SuppressWarnings("deprecation")
    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** 0 when switched, -1 with one camera only. */
    public int switchCamera() {
        if (!hasMultipleCameras()) {
            return -1;
        }
        front = !front;
        return 0;
    }

    /** 0 on the back camera, 2 on the front one. */
    public int setFlash(boolean on) {
        return front ? 2 : 0;
    }
}
