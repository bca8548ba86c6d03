/*
 * Carries an optional sender avatar URL and name, which GlobalConfig.applyOptions copies into
 * SenderDefaults when non-empty.
 */
package com.galmenix.android.sdk.config;

/**
 * 启动Sdk的时候可以设置发送方的信息（头像、名字）。
 */
public class SenderConfig {

    private String avatarUrl;
    private String name;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }


}
