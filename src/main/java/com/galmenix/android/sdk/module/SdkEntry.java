/*
 * Gives the host app one entry point to the SDK. init validates the options, writes them into
 * GlobalConfig and BaseConfig, then initializes BaseConfig and the NIM SDK. The remaining methods
 * forward to the record URL builders, routing, the extension string and the video view bridge.
 */
package com.galmenix.android.sdk.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.config.Version;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.medicRecord.RecordUrls;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewBridge;
import com.galmenix.android.sdk.nim.NimSdkInitializer;

/**
 * 用来管理SDK 。 接管了DEVELOPER的细节方法。 提供统一的入口函数管理
 */
public class SdkEntry {

    /**
     * Not set by init; it changes only through setSdkInitialized.
     */
    private static boolean sdkInitialized;

    public static void setSdkInitialized(boolean sdkInitialized) {
        SdkEntry.sdkInitialized = sdkInitialized;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * 获取SDK版本号。
     *
     * @return 版本号
     */
    public static String getVersion() {
        return GlobalConfig.getSdkVersion();
    }

    /**
     * 初始化sdk 请在application中初始化。
     *
     * @param context Application.
     * @param options 设置。
     * @throws IllegalArgumentException HHSDKOption属性productId 不能为空。
     */
    public static void init(Context context, HHSDKOptions options) {

        // This is the only failure init reports to the caller, and it happens before any setting
        // is written.
        if (options == null || TextUtils.isEmpty(options.getSdkProductId())) {
            throw new IllegalArgumentException("productId is null");
        }

        // Options are applied first, so configuration is in place before BaseConfig.init and the
        // NIM start-up run. Any exception in these steps is logged and swallowed, which can leave
        // the options applied while later initialization did not finish.
        try {
            Log.i("HH", "init");
            applyOptions(options);
            BaseConfig.init(context);
            NimSdkInitializer.init(context, options.pushConfig);
        } catch (Exception e) {
            Log.e("HH", e.toString());
        }
    }

    private static void applyOptions(HHSDKOptions options) {
        if (options != null) {
            GlobalConfig.applyOptions(options);

            BaseConfig.debug = options.isDebug;
            BaseConfig.setProductId(options.getSdkProductId());
            BaseConfig.dev = options.dev;
            BaseConfig.fromSdk = true;

            // An empty coop ID leaves BaseConfig's current value, while the IMEI is passed on as
            // given, even when null.
            if (!TextUtils.isEmpty(options.mCoopId)) {
                BaseConfig.setCoopId(options.mCoopId);
            }

            BaseConfig.setImei(options.mImei);
            BaseConfig.setSdkVersion(GlobalConfig.getSdkVersion());
            // Version.getVersion still equals the SDK version unless setCommonV replaced it
            // earlier, which only happens for products 3001, 3010 and 3011.
            BaseConfig.setVersion(Version.getVersion());
            // Logging is only switched on here; a false debug flag does not turn it off.
            if (BaseConfig.debug) {
                BaseConfig.enableLog();
            }
        }
    }

    /**
     * 获取病历地址
     *
     * @param context Context
     * @param callId  通话ID
     */
    public static String getRecordUrl(Context context, String callId) {
        return RecordUrls.recordListUrl(context, callId, true);
    }

    /**
     * 获取病历地址
     *
     * @param context Context
     * @param callId  通话ID
     */
    public static String getRecordUrlWithFlag(Context context, String callId) {
        // Same record list URL as getRecordUrl, differing only in the false flag passed to
        // RecordUrls.
        return RecordUrls.recordListUrl(context, callId, false);
    }

    /**
     * 获取病历详情地址
     */
    public static String getRecordUrlWithType(Context context, String followUuId, String followTime) {
        return RecordUrls.recordDetailUrl(context, followUuId, followTime);
    }

    public static void openHome(Context context, HHCall.OnCallNext onCallNext) {
        SDKRoute.home(context, onCallNext);
    }


    /**
     * Overrides the value applied from mExtensionString during init.
     */
    public static void setExtensionString(String extensionString) {
        GlobalConfig.setExtensionString(extensionString);
    }


    /**
     * 获取远程视频的View 。
     *
     * @return null 或者对应的View
     */
    public static View getVideoView() {
        return VideoViewBridge.getVideoView();
    }
}
