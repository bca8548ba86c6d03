/*
 * Configures the NetEase AVChat engine for a video call and tears it down again. setting enables
 * RTC and video, applies parameters, installs a camera capturer and starts the local preview.
 * close stops the preview and then disables video and RTC, the reverse of that order. Engine
 * errors during parameter setup or teardown are caught, so they do not reach the caller.
 */
package com.galmenix.android.sdk.module.video.avchat;

import android.util.Log;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.orhanobut.logger.c;

class AvChatSetting {
    private AvChatSetting() {
    }

    final static byte COMMAND_CONNECTING = 0x46;

    /**
     * serverRecord switches server-side audio and video recording on or off. The returned capturer
     * is the one installed in the engine, so callers can drive that same camera.
     */
    static AVChatCameraCapturer setting(boolean serverRecord) {
        if (!serverRecord) {
            Log.e("AvChatSetting", "close");
        }
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        // Parameters are applied after RTC and video are enabled and before the capturer and
        // preview are set up.
        videoParameters(serverRecord);
        // 设置频道音视频质量模式
        AVChatManager.getInstance().setVideoQualityStrategy(1);
        //开启本地数据接收并建立渲染层
        AVChatCameraCapturer videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(
                GlobalConfig.frontCameraDefault);
        AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
        //开启本地视频预览
        AVChatManager.getInstance().startVideoPreview();
        return videoCapturer;
    }

    private static void videoParameters(boolean serverRecord) {
        try {
            AVChatParameters params = new AVChatParameters();
            params.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, true);
            //服务端录制声音
            params.set(AVChatParameters.KEY_SERVER_AUDIO_RECORD, serverRecord);
            // The record mode is set only when recording is on. With recording off, the key keeps
            // the engine default.
            if (serverRecord) {
                params.set(AVChatParameters.KEY_SERVER_RECORD_MODE, 0);
            }
            params.set(AVChatParameters.KEY_SERVER_VIDEO_RECORD, serverRecord);
            //拿到远端的流畅度
            params.set(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);
            // When the global flag is set, the default audio capture sample rate is overridden
            // with 16000 Hz.
            if (GlobalConfig.sampleRate16kHz) {
                params.setInteger(AVChatParameters.Key.createSpecializedKey
                        ("key_audio_capture_default_sample_rate"), 16000);
            }
            AVChatManager.getInstance().setParameters(params);
        } catch (Exception e) {
            c.a(e.toString());
        }
    }

    /**
     * Any engine exception is caught, which lets HHAvCallFail call this on every failure without
     * checking the engine state first.
     */
    public static void close() {
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            c.a(e.toString());
        }
    }
}
