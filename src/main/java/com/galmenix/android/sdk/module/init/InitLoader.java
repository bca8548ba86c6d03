/*
 * Runs startup in a fixed order: it sets up UserSession, asks InitUserDC for the user, and only
 * when that succeeds checks whether NIM needs a login before reporting one result to InitListener.
 * A user-info failure ends the chain with that error, while a success leads either to the NIM
 * login, whose result is passed on, or to an immediate success when no re-login is needed.
 */
package com.galmenix.android.sdk.module.init;

import android.content.Context;

import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.module.user.HHNIMAccount;
import com.galmenix.android.sdk.module.user.InitUserDC;
import com.galmenix.android.sdk.base.user.UserSession;
import com.orhanobut.logger.c;

/**
 * 加载用户信息
 */

public class InitLoader {

    private InitUserDC userDC;
    private Context context;
    private InitListener initListener;
    /**
     * Built once per loader, so every user-info request reports back into onUserInfoResult on this
     * same instance.
     */
    private HHDataControllerListener listener = (success, error) -> onUserInfoResult(success, error);


    public InitLoader(Context context, InitListener listener) {
        this.initListener = listener;
        this.context = context;
    }

    public void startInit() {
        c.a("do init");
        // Must run before requestUserInfo, because InitUserDC reads the token, uid and stored user
        // from UserSession.
        UserSession.init(context);
        requestUserInfo();
    }

    private void requestUserInfo() {
        getUserDC().getUserInfo(listener);
    }

    private void onUserInfoResult(boolean success, String error) {
        if (success) {
            // The NIM login follows user info because HHNIMAccount.login takes its uuid and
            // videoToken from the user stored in UserSession.
            loginNimIfNeeded();
        } else {
            notifyInitResult(false, error);
        }
    }

    private void notifyInitResult(boolean success, String error) {
        // With no listener, results are dropped.
        if (initListener != null) {
            initListener.onResult(success, error);
        }
    }

    private void loginNimIfNeeded() {
        // When the NIM status does not call for re-login, init succeeds with an empty error
        // string.
        if (HHNIMAccount.isUnLogin()) {
            HHNIMAccount.getInstance().login(context, (success, error) -> notifyInitResult(success, error));
        } else {
            notifyInitResult(true, "");
        }
    }

    private InitUserDC getUserDC() {
        // Created on first use and reused for later requests.
        if (userDC == null) {
            userDC = new InitUserDC(context);
        }
        return userDC;
    }

    public interface InitListener {
        void onResult(boolean success, String error);
    }
}
