package com.galmenix.android.sdk.config;

/**
 * 默认参数
 */
public class SenderDefaults {

    /**
     * 默认头像
     */
    public static String defaultAvatarUrl = "https://img.example/photo/default_avatar.jpg";

    /**
     * 默认名字
     */
    public static String defaultName = "系统小助手";


}
