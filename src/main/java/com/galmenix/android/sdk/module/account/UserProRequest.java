/*
 * Asks the user-info path with no parameters of its own, and reads the reply as HHModel wrapping
 * an HHUserPro.
 */
package com.galmenix.android.sdk.module.account;

import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Loads the logged-in user with its membership.
 */
public class UserProRequest extends BaseRequest<HHUserPro> {

    public UserProRequest() {
        super(null, null);
    }

    @Override
    public String getPath() {
        return "/user/getUserInfo";
    }

    @Override
    public Type getResponseType() {
        // The anonymous subclass keeps the full generic type, so Gson can fill the nested
        // HHUserPro.
        return new TypeToken<HHModel<HHUserPro>>() {
        }.getType();
    }
}
