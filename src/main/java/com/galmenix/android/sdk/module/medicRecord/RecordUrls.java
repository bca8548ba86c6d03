/*
 * Builds the addresses of the health-record web pages. Each builder signs its query parameters
 * with RequestSigner and encrypts the signed text with SecurityCipher into one key value. It then
 * appends that key to a base address chosen by GlobalConfig.isTest(). Empty inputs produce a short
 * error text in place of an address, so callers get a string either way.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.base.net.RequestSigner;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.netease.mobsecurity.interfacejni.SecurityCipher;

/**
 * 病历相关url的统一管理类
 */
public final class RecordUrls {

    /**
     * @param memberType true 全家人  false 只有病人本人
     */
    public static String recordListUrl(Context context, String followUuId, Boolean memberType) {
        // Callers must check for this text, since it comes back where a URL is expected.
        if (TextUtils.isEmpty(followUuId)) {
            return "error: token is null";
        }

        String params;
        // memberType is unboxed here, so null throws NullPointerException; true adds
        // memberType=all to the signed parameters.
        if (memberType) {
            //全成员
            params = RequestSigner.sign(ParamsBuilder.build("updateUuid", followUuId, "memberType", "all"));
        } else {
            //只有本人
            params = RequestSigner.sign(ParamsBuilder.build("updateUuid", followUuId));
        }

        // The whole signed parameter string becomes the single query value key.
        String key = new SecurityCipher(context).getWBEncryptString(params);
        return baseUrl() + "record_list?key=" + key;
    }

    public static String recordDetailUrl(Context context, String followUuId, String followTime) {
        if (TextUtils.isEmpty(followUuId)) {
            return "error: token is null";
        }
        if (TextUtils.isEmpty(followTime)) {
            return "error:medicId is null";
        }
        //加密
        String params = RequestSigner.sign(ParamsBuilder.build("updateUuid", followUuId));
        String key = new SecurityCipher(context).getWBEncryptString(params);
        // followTime is appended as plain text after the encrypted key.
        return baseUrl() + "record_detail?key=" + key + "&followTime=" + followTime;
    }

    public static String baseUrl() {
        if (GlobalConfig.isTest())
            return "https://test.health-records.example/patient_web/#/";
        return "https://sec.health-records.example/patient_web/#/";
    }
}
