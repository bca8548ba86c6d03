/*
 * Reports whether the test network is selected by reading GlobalConfig's test-mode flag.
 */
package com.galmenix.android.sdk.config;

/**
 * Desc: 选择网络环境：测试还是正式
 */
public class NetEnvironmental {
    public static boolean isTest() {
        return GlobalConfig.isTest();
    }
}
