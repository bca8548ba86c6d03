package com.galmenix.android.sdk.base.net;

import com.galmenix.android.sdk.base.BaseConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every API call carries: who the SDK runs for and in which version. Unset values are
 * left out.
 */
public final class NetHeaders {

    private NetHeaders() {
    }

    public static Map<String, String> build() {
        // A LinkedHashMap keeps insertion order, so the headers go out in the order listed below.
        Map<String, String> headers = new LinkedHashMap<>();
        put(headers, "productId", BaseConfig.getProductId());
        put(headers, "coopId", BaseConfig.getCoopId());
        put(headers, "imei", BaseConfig.getImei());
        put(headers, "sdkVersion", BaseConfig.getSdkVersion());
        put(headers, "version", BaseConfig.getVersion());
        return headers;
    }

    private static void put(Map<String, String> headers, String name, String value) {
        // Only null values are left out. An empty string is still sent as an empty header.
        if (value != null) headers.put(name, value);
    }
}
