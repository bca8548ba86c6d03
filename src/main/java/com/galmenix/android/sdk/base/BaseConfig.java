package com.galmenix.android.sdk.base;

import android.content.Context;

/**
 * Settings of the base layer (network, logging), filled by SdkEntry.init.
 */
public class BaseConfig {

    /**
     * These flags are plain public fields with no synchronization. Set them in init before any
     * other thread reads them.
     */
    public static boolean debug;
    public static boolean dev;
    public static boolean fromSdk;

    private static Context appContext;
    private static String productId;
    private static String coopId;
    private static String imei;
    private static String sdkVersion;
    private static String version;
    private static boolean logEnabled;
    private static String apiBaseUrl;

    /**
     * Keeps the application context so this static field never holds an Activity. getContext
     * returns null until init has run.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setProductId(String productId) {
        BaseConfig.productId = productId;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setCoopId(String coopId) {
        BaseConfig.coopId = coopId;
    }

    public static String getCoopId() {
        return coopId;
    }

    public static void setImei(String imei) {
        BaseConfig.imei = imei;
    }

    public static String getImei() {
        return imei;
    }

    public static void setSdkVersion(String sdkVersion) {
        BaseConfig.sdkVersion = sdkVersion;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setVersion(String version) {
        BaseConfig.version = version;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * There is no call that turns logging off again, so once enabled it stays on for the life of
     * the process.
     */
    public static void enableLog() {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Points the API calls at another server, e.g. "http://127.0.0.1:8080": it takes the place of
     * the scheme and host each request names, and their paths stay. Null keeps the named hosts.
     */
    public static void setApiBaseUrl(String url) {
        apiBaseUrl = url;
    }

    /**
     * Null unless setApiBaseUrl was given a value.
     */
    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }
}
