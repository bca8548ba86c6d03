/*
 * Supplies the user for startup: a user already held by UserSession is reused without a network
 * call, and otherwise AccountController.login runs with the stored account. Its request method
 * sends a BaseRequest through RequestManager as a RequestTask; a loaded user is kept in mData and
 * saved to UserSession before the remembered listener hears of success, and errors go to that
 * listener with their message.
 */
package com.galmenix.android.sdk.module.user;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.base.net.RequestTask;
import com.galmenix.android.sdk.base.user.HHUser;
import com.galmenix.android.sdk.base.net.RequestManager;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.module.account.AccountController;
import com.orhanobut.logger.c;

public class InitUserDC extends HHDataController<HHUser> {
    /**
     * Only the listener of the latest request is kept, so an overlapping request takes over the
     * callbacks of an earlier one.
     */
    private HHDataControllerListener mNetListener;

    public InitUserDC(Context context) {
        super(context);
    }

    public void getUserInfo(HHDataControllerListener listener) {
        String token = UserSession.getUserToken(mContext);
        String uuid = UserSession.getUid(mContext);
        // Fails only when both token and uuid are empty; either one alone lets it continue.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(uuid)) {
            listener.onResult(false, "token or uuid is null");
            return;
        }
        // A stored user short-circuits the network: it becomes mData and success is reported with
        // a null error.
        if (UserSession.getUser(mContext) != null) {
            c.a("have static_user");
            mData = UserSession.getUser(mContext);
            if (listener != null) listener.onResult(true, null);
        } else {
            // The same listener receives the outcome of the account login.
            AccountController.login(mContext, UserSession.getAccount(mContext), listener);
        }
    }

    @Override
    protected void request(BaseRequest config, HHDataControllerListener listener) {
        mNetListener = listener;
        // Both lambdas route back into this instance, which forwards to mNetListener.
        RequestTask<HHUser> apiRequest = new RequestTask<HHUser>(config, (user) -> onUserLoaded(user), (error) -> onRequestError(error));
        RequestManager.getInstance(mContext).add(apiRequest);

    }

    /**
     * The user is saved before the listener hears of success, so a listener can read it from
     * UserSession.
     */
    private void onUserLoaded(HHUser user) {
        saveUserData(user);
        notifyListenerSuccess();
    }

    private void onRequestError(String error) {
        if (mNetListener != null) {
            mNetListener.onResult(false, error);
        }
    }

    private void notifyListenerSuccess() {
        if (mNetListener != null) mNetListener.onResult(true, null);
    }

    private void saveUserData(HHUser user) {
        // A null user leaves mData and UserSession as they were, while onUserLoaded still reports
        // success.
        if (user != null) {
            mData = user;
            // Saved under the account currently held by UserSession.
            UserSession.save(mContext, UserSession.getAccount(mContext), user);
        }
    }
}
