package com.galmenix.android.sdk.module.user;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.core.net.ApiRequest;
import com.galmenix.android.sdk.core.net.HHNetErrorHelper;
import com.galmenix.android.sdk.core.net.RequestManager;
import com.galmenix.android.sdk.core.net.volley.VolleyError;
import com.galmenix.android.sdk.core.open.SDKNetConfig;
import com.galmenix.android.sdk.dc.HHDataController;
import com.galmenix.android.sdk.dc.HHDataControllerListener;
import com.orhanobut.logger.c;

public class InitUserDC extends HHDataController<HHUser> {

    public InitUserDC(Context context) {
        super(context);
    }

    /**
     * Gives up only when both token and uuid are empty; one of the two is enough to go on.
     */
    public void getUserInfo(HHDataControllerListener listener) {
        String token = UserCache.getToken(mContext);
        String uuid = UserCache.getUuid(mContext);
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(uuid)) {
            // This listener call has no null check, unlike the two result paths below.
            listener.onResult(false, "token or uuid is null");
            return;
        }
        // With a static user cached, the cached user becomes the data and success is reported
        // without a network request.
        if (UserCache.hasStaticUser()) {
            c.a("have static_user");
            mData = UserCache.getUser(mContext);
            if (listener != null) listener.onResult(true, null);
        } else {
            request(new UserInfoConfig(null), listener);
        }
    }

    /**
     * The listener is stored in a field so the asynchronous success and error callbacks can reach
     * it.
     */
    @Override
    protected void request(SDKNetConfig config, HHDataControllerListener mNetlistener) {
        this.mNetlistener = mNetlistener;
        ApiRequest<HHUser> apiRequest = new ApiRequest<>(config, (user) -> onUserLoaded(user), (error) -> onRequestError(error));
        RequestManager.getQueue(mContext).add(apiRequest);

    }

    /**
     * The user is saved before the listener hears of success, so a listener can read it from
     * UserCache.
     */
    private void onUserLoaded(HHUser user) {
        saveUserData(user);
        notifyListenerSuccess();
    }

    private void onRequestError(VolleyError error) {
        if (mNetlistener != null) {
            mNetlistener.onResult(false, HHNetErrorHelper.getMessage(error));
        }
    }

    private void notifyListenerSuccess() {
        if (mNetlistener != null) mNetlistener.onResult(true, null);
    }

    /**
     * A null response is not saved, but notifyListenerSuccess still reports success.
     */
    private void saveUserData(HHUser user) {
        if (user != null) {
            mData = user;
            UserCache.saveUser(user, mContext);
        }
    }
}
