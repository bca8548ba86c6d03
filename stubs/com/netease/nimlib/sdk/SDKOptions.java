// Stand-in for NetEase NIM (not the real SDK): the options handed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public MixPushConfig mixPushConfig;
    public boolean preloadAttach;
    public boolean sessionReadAck;
    public boolean checkManifestConfig;
    public boolean disableAwake;
}
