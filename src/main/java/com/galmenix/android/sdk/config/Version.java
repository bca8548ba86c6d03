/*
 * Caches the version string sent during authentication, starting from GlobalConfig's SDK version;
 * setCommonV replaces it only for product IDs 3001, 3010 and 3011.
 */
package com.galmenix.android.sdk.config;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 版本相关
 */
public final class Version implements Serializable {

    private static String commonVersion = GlobalConfig.getSdkVersion();

    public static String getVersion() {
        if (TextUtils.isEmpty(commonVersion)) {
            commonVersion = GlobalConfig.getSdkVersion();
        }
        return commonVersion;
    }

    /**
     * 仅对指定的产品生效，用于在鉴权的时候带上对应的版本。
     */
    public static void setCommonV(String sdkVersion) {
        if (TextUtils.isEmpty(sdkVersion)) return;
        // The product ID is checked at call time: with the default "3001" a call succeeds even
        // before init, while after options for product "3002" are applied it is ignored.
        if (TextUtils.equals("3001", GlobalConfig.getProductId())
                || TextUtils.equals("3010", GlobalConfig.getProductId())
                || TextUtils.equals("3011", GlobalConfig.getProductId())) {
            commonVersion = sdkVersion;
        }
    }

}
