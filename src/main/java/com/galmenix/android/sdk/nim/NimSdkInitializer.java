/*
 * Starts the IM SDK with the saved login info and with options built from the push config. The SDK
 * init call runs in every process. The notification toggle and the observers for incoming calls,
 * custom notifications and call signalling are registered only in the main process, after init.
 * buildOptions sets notification display and push settings, and buildMixPushConfig copies the
 * vendor push credentials when a push config is given.
 */
package com.galmenix.android.sdk.nim;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.config.HHPushConfig;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.message.AVChatIncomingObserver;
import com.galmenix.android.sdk.nim.message.NimCustomMessage;
import com.galmenix.android.sdk.nim.signalling.SignallingEventHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.util.NIMUtil;

/**
 * Netease IM SDK initializer
 */
public class NimSdkInitializer {

    public static void init(Context context, HHPushConfig pushConfig) {
        // Login info saved earlier is passed to init exactly as HHNIMAccount returns it.
        NIMClient.init(context, buildLoginInfo(context), buildOptions(pushConfig));
        // Other processes of the app skip this block, so these observers and the notification
        // toggle exist in the main process only.
        if (NIMUtil.isMainProcess(context)) {
            // Enable notification bar notification
            NIMClient.toggleNotification(true);
            // Listen for AV SDK incoming calls
            AVChatIncomingObserver.getInstance(context).observeIncomingCall2(true);
            // Register observer for custom messages
            NimCustomMessage.getInstance().observeNotifications(true);
            // Register observer for call status throughout the entire process
            SignallingEventHandler.getInstance(context).registerObservers(true);
        }
    }

    private static SDKOptions buildOptions(HHPushConfig pushConfig) {
        SDKOptions options = new SDKOptions();
        options.appKey = "YOUR_NIM_APP_KEY";

        StatusBarNotificationConfig selfConfig = new StatusBarNotificationConfig();
        // With a null push config, the notification entrance, small icon and vendor push config
        // keep their SDK defaults; the remaining notification settings apply either way.
        if(pushConfig != null){
            selfConfig.notificationEntrance = pushConfig.notificationEntrance;
            selfConfig.notificationSmallIconId = pushConfig.notificationSmallIconId;
            options.mixPushConfig = buildMixPushConfig(pushConfig);
        }
        selfConfig.titleOnlyShowAppName = true;
        selfConfig.ledARGB = Color.GREEN; //呼吸灯颜色
        // The LED blinks on for 1000 ms and off for 1500 ms, a 2.5-second cycle.
        selfConfig.ledOnMs = 1000; //亮灯周期
        selfConfig.ledOffMs = 1500; //灭灯周期
        selfConfig.showBadge = true; //是否显示角标

        options.statusBarNotificationConfig = selfConfig;

        options.preloadAttach = true;
        options.sessionReadAck = true; // Session read receipt enabled
        // Manifest checking runs only in debug mode.
        options.checkManifestConfig = GlobalConfig.debugMode;
        // disableAwake is set only on API 26 and above; older versions keep the SDK default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.disableAwake = true;
        }

        return options;
    }

    private static MixPushConfig buildMixPushConfig(HHPushConfig pushConfig) {
        //厂商推送参数
        MixPushConfig config = new MixPushConfig();
        // Only the xm, hw and vivo fields are copied; any other vendor fields stay at their
        // defaults.
        config.xmAppId = pushConfig.xmAppId;
        config.xmAppKey = pushConfig.xmAppKey;
        config.xmCertificateName = pushConfig.xmCertificateName;
        config.hwCertificateName = pushConfig.hwCertificateName;
        config.vivoCertificateName = pushConfig.vivoCertificateName;

        return config;
    }

    private static LoginInfo buildLoginInfo(Context context) {
        return HHNIMAccount.getInstance().getSavedLoginInfo(context);
    }
}
