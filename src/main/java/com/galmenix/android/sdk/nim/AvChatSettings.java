/*
 * Switches the audio/video call engine on and off and applies call parameters read from
 * GlobalConfig. enableCapture is the main setup path: it turns on RTC and then video, applies the
 * parameter set built by configureParameters and applyAdvancedParameters, installs a camera
 * capturer, starts the local preview and returns the capturer. The other static methods toggle the
 * same engine singleton in smaller steps, either keeping RTC running (stopVideo, openVideo) or
 * tearing it down (stopAll, closeRtc). Each of those catches and logs exceptions, so engine errors
 * do not propagate to callers.
 */
package com.galmenix.android.sdk.nim;

import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_AUDIO_HIGH_QUALITY;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_SERVER_AUDIO_RECORD;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_SERVER_RECORD_MODE;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_SERVER_VIDEO_RECORD;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_VIDEO_FPS_REPORTED;
import static com.netease.nimlib.sdk.avchat.model.AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING;

import android.util.Log;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.orhanobut.logger.c;

/**
 * 音视频通话参数设置。
 */
public final class AvChatSettings {

    /**
     * Sets up capture without server recording, then sets the multi-mode user role to 0 and turns
     * on speaker reporting. These two values are set after enableCapture, outside its parameter
     * batch.
     */
    public static AVChatCameraCapturer setupDefaultCapturer() {
        AVChatCameraCapturer capturer = enableCapture(false);
        AVChatManager.getInstance().setParameter(KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        return capturer;
    }

    public static AVChatCameraCapturer enableCapture(boolean record) {
        // This only logs; a false flag still runs the full setup, with server audio and video
        // recording off.
        if(!record){
            Log.e("AvChatSetting", "close");
        }
        // The order is RTC, video, parameters, capturer, then preview. The capturer is installed
        // before startVideoPreview so the preview has a source.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();

        configureParameters(record);
        AVChatManager.getInstance().setVideoQualityStrategy(1);
        // default camera capturer
        AVChatCameraCapturer capturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(GlobalConfig.frontCameraDefault);
        AVChatManager.getInstance().setupVideoCapturer(capturer);

        // start preview
        AVChatManager.getInstance().startVideoPreview();
        // The frame filter is switched on only for a positive configured rotation, such as 90;
        // with 0 it stays as the engine has it.
        if(GlobalConfig.localRenderRotation > 0){
            // 开启视频数据旋转开关
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        }

        return capturer;
    }

    /**
     * All values go into one AVChatParameters object that is applied in a single setParameters
     * call. If anything throws first, the exception is logged and nothing from this batch is
     * applied.
     */
    private static void configureParameters(boolean record) {
        try{
            AVChatParameters parameters = new AVChatParameters();
            // 如果是否要将 rotate flag 保留不让SDK来处理的情况下，需要设置 KEY_VIDEO_ROTATE_IN_RENDING 为 true。默认是false。
            parameters.setBoolean(KEY_VIDEO_ROTATE_IN_RENDING, GlobalConfig.rotateInRendering);
            // 设备初始方向
            parameters.set(KEY_DEVICE_DEFAULT_ROTATION, GlobalConfig.defaultRotation);
            parameters.set(KEY_SERVER_AUDIO_RECORD, record);
            // The record mode is set only when recording is on; with record false the key stays
            // unset.
            if(record){
                parameters.set(KEY_SERVER_RECORD_MODE, 0);
            }
            parameters.set(KEY_SERVER_VIDEO_RECORD, record); // 视频会议录制
            parameters.set(KEY_VIDEO_FPS_REPORTED, true); // 日志
            parameters.set(KEY_AUDIO_HIGH_QUALITY, false);
            //音质处理配置
            parameters = applyAdvancedParameters(parameters);
            AVChatManager.getInstance().setParameters(parameters);
        } catch (Exception e){
            c.a(e.toString());
        }
    }

    /**
     * 音质处理配置
     */
    private static AVChatParameters applyAdvancedParameters(AVChatParameters parameters) {
        try{
            // The channel profile is set on the engine directly, not through the parameter set, so
            // it applies even if the later setParameters call fails.
            if(GlobalConfig.highQualityMusic){
                // 设置通道模式
                AVChatManager.getInstance().setChannelProfile(1);
            }

            if (GlobalConfig.sampleRate16kHz) {
                // Sets a capture sample rate of 16000 Hz through a custom key name, only when
                // sampleRate16kHz is on; otherwise the key is never set.
                parameters.setInteger(AVChatParameters.Key.createSpecializedKey("key_audio_capture_default_sample_rate"), 16000);
            }
            // echoCanceler true selects the SDK built-in echo cancellation mode, and false
            // disables the effect.
            parameters.set(KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER,
                    GlobalConfig.echoCanceler? "audio_effect_mode_sdk_builtin_priority": "audio_effect_mode_disable");
        } catch (Exception e){
            c.a(e.getMessage());
        }
        return parameters;
    }

    /**
     * 清除
     */
    public static void stopAll(){
        // Full teardown: the preview stops before video and RTC are disabled. openRtc or
        // enableCapture brings the engine back.
        try{
            AVChatManager.getInstance().stopVideoPreview();
            // 关闭音视频引擎
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
        }catch (Exception e){
            c.a(e.toString());
        }
    }

    public static void closeVideo(){
        stopVideo();
    }

    /**
     * Disables RTC only; preview and video state are not touched here.
     */
    public static void closeRtc(){
        try{
            AVChatManager.getInstance().disableRtc();
        }catch (Exception e){
            c.a(e.toString());
        }
    }

    /**
     * 需一直保持rtc引擎打开状态可调用此方法
     */
    public static void stopVideo(){
        try{
            AVChatManager.getInstance().stopVideoPreview();
            // 关闭音视频引擎
            AVChatManager.getInstance().disableVideo();
        }catch (Exception e){
            c.a(e.toString());
        }
    }

    /**
     * Reverses stopVideo while RTC is still on. Local video is published again only if the engine
     * reports it as muted.
     */
    public static void openVideo(){
        try{
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
            // 发送视频使用此方法
            if(AVChatManager.getInstance().isLocalVideoMuted()){
                AVChatManager.getInstance().publishVideo();
            }
        }catch (Exception e){
            c.a(e.toString());
        }

    }

    /**
     * Reverses stopAll in the same order as enableCapture, but sets no parameters or capturer
     * itself.
     */
    public static void openRtc(){
        try{
            AVChatManager.getInstance().enableRtc();
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }catch (Exception e){
            c.a(e.toString());
        }
    }

}
