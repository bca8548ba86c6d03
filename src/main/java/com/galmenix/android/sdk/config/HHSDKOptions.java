/*
 * Collects the start-up settings for the SDK as public fields with defaults. SdkEntry.init reads
 * it once and passes most values to GlobalConfig.applyOptions. The rest, such as pushConfig, mImei
 * and mCoopId, go to BaseConfig and the NIM initializer. Only the product ID is fixed at
 * construction and has no setter.
 */
package com.galmenix.android.sdk.config;

public class HHSDKOptions {
    /**
     * 是否开启日志Log
     */
    public boolean isDebug = false;
    /**
     * 视频设备：如PC，PAD等是否支持相机
     */
    public boolean isOpenCamera = true;
    /**
     * 视频设备：如PC，PAD等视频方向
     */
    public int mOrientation = 3;

    /**
     * Copied to GlobalConfig as the test-mode switch and to BaseConfig.dev.
     */
    public boolean dev = false;
    /**
     * 程序平台。
     *
     * @link DeviceType#NORMAL 默认
     * @link DeviceType#SOUND 音箱类平台
     */
    public DeviceType mDeviceType;

    /**
     * 公司slogan提示
     */
    public String mCompanySloganTip;

    /**
     * 是否使用自定义铃声
     */
    public boolean useCustomRingSound = false;
    /**
     * 是否默认使用前置摄像头
     */
    public boolean videoDefaultFrontCamera = true;
    /**
     * 是否开启推送
     */
    public boolean enablePush = true;

    /**
     * 推送配置
     */
    public HHPushConfig pushConfig;

    /**
     * 是否使用16kHz采样率
     */
    public boolean useSampleRate16K_HZ = false;

    /**
     * 通话时是否使用{@linkplain android.media.AudioManager#STREAM_MUSIC}媒体通道播放声音。
     */
    public boolean useSoundStreamMusic = false;

    /**
     * 设置后使用高品质的音频设置。
     */
    public boolean enableHighQualityMusic = false;

    /**
     * 是否开启回音消除效果({@link android.media.audiofx.AcousticEchoCanceler}).
     */
    public boolean enableEffectAcousticEchoCanceler = true;

    /**
     * 设置本地渲染角度
     */
    public int localRenderRotation = 0;

    /**
     * 通话完毕，是否开启评测模式
     */
    public boolean isOpenEvaluation = true;

    /**
     * 设置HHSDK消息通知展示
     */
    public String messageTitle;

    /**
     * 启动SDK添加自定义的扩展字段
     */
    public String mExtensionString;

    /**
     * IMEI标识
     */
    public String mImei;

    /**
     * 合作方ID
     */
    public String mCoopId;

    /**
     * SdkEntry.init rejects null or empty values by throwing IllegalArgumentException.
     */
    private String sdkProductId;

    /**
     * 其他更精细定制
     */
    public boolean enableCallErrorToast = true;
    /**
     * Copied to GlobalConfig.defaultRotation; enableVideoRotateInRending below becomes
     * rotateInRendering.
     */
    public int deviceDefaultRotation = 0;
    public boolean enableVideoRotateInRending = true;

    /**
     * When null, or when its name and avatar are empty, SenderDefaults keeps its existing values.
     */
    public SenderConfig mSenderConfig;

    /**
     * 是否开启加人,默认开启
     */
    public boolean enableAddMember = true;

    /**
     * 支持多人通话
     */
    public boolean enableMultiCall = false;

    /**
     * 视频通话是否是全屏的
     */
    public boolean enableVideoFullScreen = false;

    /**
     * 激活页面是否使用
     */
    public boolean enableActivate = true;

    /**
     * 是否使用汇合器械
     */
    public boolean enableMedical = true;

    /**
     * No check is made here; an empty ID only fails later in SdkEntry.init.
     */
    public HHSDKOptions(String sdkProductId) {
        this.sdkProductId = sdkProductId;
    }

    public String getSdkProductId() {
        return sdkProductId;
    }

    /**
     * 音箱设备的默认配置。
     */
    public static HHSDKOptions defaultSoundOption(String productId) {
        // Starts from the normal defaults, then turns the camera off, sets orientation 0 and marks
        // the device as SOUND, so GlobalConfig.isSoundDevice returns true after these options are
        // applied.
        HHSDKOptions o = new HHSDKOptions(productId);
        o.isOpenCamera = false;
        o.mOrientation = 0;
        o.mDeviceType = DeviceType.SOUND;
        return o;
    }
}
