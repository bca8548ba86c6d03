/*
 * Sends the account to the login path. On a reply it stores the returned user, with the account,
 * in UserSession, then tells the listener true with no message. A failure passes its message on
 * with false. clearAccount drops the stored session.
 */
package com.galmenix.android.sdk.module.account;

import android.content.Context;

import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.user.HHUser;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Logs the host's account into the API and keeps the user it returns in the session.
 */
public final class AccountController {

    private AccountController() {
    }

    public static void login(Context context, String account, HHDataControllerListener listener) {
        NetClient.request(context, new LoginRequest(account), user -> {
            // The session is saved before the listener runs, so a listener that reads UserSession
            // already sees the new user.
            UserSession.save(context, account, user);
            listener.onResult(true, null);
        }, message -> listener.onResult(false, message));
    }

    public static void clearAccount(Context context) {
        UserSession.clear(context);
    }

    static class LoginRequest extends BaseRequest<HHUser> {
        LoginRequest(String account) {
            super(ParamsBuilder.build("account", account), null);
        }

        @Override
        public String getPath() {
            return "/user/login";
        }

        @Override
        public Type getResponseType() {
            // The reply is read as HHModel wrapping an HHUser. The anonymous TypeToken subclass
            // keeps the generic argument that erasure would otherwise drop.
            return new TypeToken<HHModel<HHUser>>() {
            }.getType();
        }
    }
}
