/*
 * Holds the SDK's process-wide settings as static fields, which the call, video and audio code
 * read directly or through the getters. applyOptions copies one HHSDKOptions object into these
 * fields in a single pass. It also overwrites SenderDefaults when the options carry a non-empty
 * sender name or avatar. Fields keep the defaults below until applyOptions runs, and any public
 * field can still be changed afterwards. The device type getters repair a null deviceType to
 * NORMAL, and isPromptEnabled overrides the stored prompt flag on TV devices.
 */
package com.galmenix.android.sdk.config;

import android.text.TextUtils;

public class GlobalConfig {

    /**
     * Changed only through enableTest and disableTest; NetEnvironmental.isTest reads it to choose
     * the test network environment.
     */
    private static boolean testMode;

    /**
     * Kept when setProductId receives null or an empty string, so it stays "3001" until a
     * non-empty ID arrives; Version.setCommonV compares against it.
     */
    private static String productId = "3001";
    public static boolean debugMode;

    public static boolean openCamera = true;//是否开启摄像头。
    private static String extensionString;
    /**
     * Public and assignable to null, which is why each device getter resets null to NORMAL before
     * comparing.
     */
    public static DeviceType deviceType = DeviceType.NORMAL;
    public static int orientation = 3;
    public static boolean pushEnabled = true;//是否开启推送;
    public static boolean customRingSound = false;// 是否使用自定义的铃声。
    public static boolean frontCameraDefault = true;//是否默认使用前置摄像头。
    public static int defaultRotation = 0;
    public static boolean rotateInRendering = true; //是否开启旋转
    public static boolean callErrorToast = true; //这个打开将用户通话错误timeout 超时等错误信息弹出toast
    public static boolean enableExperimental = false;//是否启用实验性特性。
    public static boolean sampleRate16kHz = false;
    public static boolean soundStreamMusic = false; //是否使用{@link android.media.AudioManager#STREAM_MUSIC}来播放声音。
    public static boolean highQualityMusic = false;
    public static boolean echoCanceler = true; //是否开启安卓底层消除回声{@link android.media.audiofx.AcousticEchoCanceler }.
    public static int localRenderRotation = 0;
    public static boolean promptEnabled = true;//通话结束后是否开启评价，TV 设备上不启用。
    public static boolean addMemberEnabled = true;//添加成员默认开启
    public static boolean multiCallEnabled = false;//多人通话
    public static boolean fullScreenVideo = false;//视频通话是否全屏
    public static boolean activateEnabled = true;//激活页面是否使用
    public static boolean medicalEnabled = true;//支持汇合器械

    public static String companySlogan;
    public static String messageTitle;


    public static boolean isTest() {
        return testMode;
    }

    public static String getExtensionString() {
        return extensionString;
    }

    public static boolean isSoundDevice() {
        if (deviceType == null) deviceType = DeviceType.NORMAL;
        return deviceType == DeviceType.SOUND;
    }

    public static boolean isTvDevice() {
        if (deviceType == null) deviceType = DeviceType.NORMAL;
        return deviceType == DeviceType.TV;
    }

    public static DeviceType getDeviceType() {
        if (deviceType == null) deviceType = DeviceType.NORMAL;
        return deviceType;
    }

    public static void enableTest() {
        testMode = true;
    }

    public static void disableTest() {
        testMode = false;
    }

    public static void setPromptEnabled(boolean enabled) {
        promptEnabled = enabled;
    }

    public static boolean isPromptEnabled() {
        // TV devices never show the rating prompt: with deviceType TV this returns false even when
        // promptEnabled is true.
        if (isTvDevice()) {
            return false;
        } else {
            return promptEnabled;
        }
    }


    public static void setProductId(String pro_id) {
        if (TextUtils.isEmpty(pro_id)) return;
        productId = pro_id;
    }

    public static String getProductId() {
        return productId;
    }

    /**
     * options must not be null, since its fields are read at once. A null mDeviceType keeps the
     * current deviceType instead of clearing it, and an empty product ID keeps the previous one
     * through setProductId.
     */
    public static void applyOptions(HHSDKOptions options) {
        if (options.dev) {
            enableTest();
        } else {
            disableTest();
        }
        setProductId(options.getSdkProductId());

        debugMode = options.isDebug;
        if (options.mDeviceType != null) {
            deviceType = options.mDeviceType;
        }
        orientation = options.mOrientation;
        openCamera = options.isOpenCamera;
        customRingSound = options.useCustomRingSound;
        // Stored as given; the TV override only applies when the flag is read through
        // isPromptEnabled.
        setPromptEnabled(options.isOpenEvaluation);
        frontCameraDefault = options.videoDefaultFrontCamera;
        defaultRotation = options.deviceDefaultRotation;
        rotateInRendering = options.enableVideoRotateInRending;
        pushEnabled = options.enablePush;
        callErrorToast = options.enableCallErrorToast;
        sampleRate16kHz = options.useSampleRate16K_HZ;

        //设置为使用系统声音通道，而非通话通道。
        soundStreamMusic = options.useSoundStreamMusic;
        highQualityMusic = options.enableHighQualityMusic;
        GlobalConfig.echoCanceler = options.enableEffectAcousticEchoCanceler;
        GlobalConfig.localRenderRotation = options.localRenderRotation;

        //添加成员
        addMemberEnabled = options.enableAddMember;

        multiCallEnabled = options.enableMultiCall;
        companySlogan = options.mCompanySloganTip;
        messageTitle = options.messageTitle;
        setExtensionString(options.mExtensionString);

        //全屏通话
        fullScreenVideo = options.enableVideoFullScreen;

        //激活页面
        activateEnabled = options.enableActivate;

        //汇合器械
        medicalEnabled = options.enableMedical;

        // Each sender value replaces its SenderDefaults entry only when non-empty; a null
        // mSenderConfig or an empty name leaves the earlier default in place.
        final SenderConfig senderConfig = options.mSenderConfig;
        if (senderConfig != null) {
            if (!TextUtils.isEmpty(senderConfig.getAvatarUrl())) {
                SenderDefaults.defaultAvatarUrl = senderConfig.getAvatarUrl();
            }
            if (!TextUtils.isEmpty(senderConfig.getName())) {
                SenderDefaults.defaultName = senderConfig.getName();
            }
        }
    }


    public static void setExtensionString(String extensionString) {
        GlobalConfig.extensionString = extensionString;
    }

    /**
     * Fixed value that Version starts from and that SdkEntry hands to BaseConfig as the SDK
     * version.
     */
    public static String getSdkVersion() {
        return "2.6.0";
    }

}
