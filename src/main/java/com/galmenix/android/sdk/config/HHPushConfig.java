/*
 * Plain public fields for the notification and vendor push settings. Nothing is checked or
 * defaulted here, so unset ones stay null or 0.
 */
package com.galmenix.android.sdk.config;

import android.app.Activity;

/**
 * 推送配置，由 NimSdkInitializer 复制到 NIM 的通知栏和第三方推送配置。
 */
public class HHPushConfig {
    /**
     * 点击通知栏打开的页面。
     */
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
    public String vivoCertificateName;
}
