/*
 * Gives BaseRequest the path, HTTP method and response type needed to fetch a RemoteConfig, with
 * the response read as an HHModel wrapping it.
 */
package com.galmenix.android.sdk.module.remoteConfig;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;

import java.lang.reflect.Type;

public class RemoteConfigRequest extends BaseRequest<RemoteConfig> {

    public RemoteConfigRequest() {
        super(null, null);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the full generic type HHModel<RemoteConfig>,
        // which a plain class literal would lose to erasure.
        return new TypeToken<HHModel<RemoteConfig>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "/sdkConfig/getConfig";
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
