package com.galmenix.android.sdk.module.web;

import android.content.Context;

import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.module.medicRecord.RecordUrls;

/**
 * Addresses of the SDK's web pages, on the patient web host the record pages use.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String addressUrl(String userToken) {
        // The token goes into the query exactly as given, so it must already be valid in a URL
        // query.
        return RecordUrls.baseUrl() + "address_list?userToken=" + userToken;
    }

    public static String orderUrl(String userToken) {
        return RecordUrls.baseUrl() + "order_list?userToken=" + userToken;
    }

    public static String activateUrl(String userToken) {
        return RecordUrls.baseUrl() + "activate?userToken=" + userToken;
    }

    /** The records of the logged-in user and the family. */
    public static String medicRecordUrl(Context context) {
        // The uid comes from the current session at call time.
        return RecordUrls.recordListUrl(context, UserSession.getUid(context), true);
    }
}
