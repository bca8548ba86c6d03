/*
 * Logs in to the NIM SDK with the uuid and videoToken of the user stored in UserSession, and turns
 * each SDK outcome into an OnNimLogin callback with a success flag and message. On success it
 * turns on notifications and mix push and caches the account and token in PrefsUtils, which
 * getCacheInfo and getAccount read and loginOut clears. One shared instance keeps only the latest
 * listener, so a new login call redirects the result of any earlier one still pending.
 */
package com.galmenix.android.sdk.module.user;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.base.user.HHUser;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.base.utils.prefs.PrefsUtils;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.orhanobut.logger.c;

public class HHNIMAccount{

    private static HHNIMAccount instance;
    private OnNimLogin mNimLoginListener;
    private static final String NIM_ACCOUNT = "NIM_ACCOUNT";
    private static final String NIM_TOKEN = "NIM_TOKEN";

    public static HHNIMAccount getInstance() {
        // Locking on the class lets concurrent first calls create only one instance.
        synchronized (HHNIMAccount.class) {
            if (instance == null) {
                instance = new HHNIMAccount();
            }
            return instance;
        }
    }

    public void login(Context context,OnNimLogin listener) {
        // Stored before any check, so both the synchronous missing-parameter path and the later
        // SDK callbacks report to this listener.
        this.mNimLoginListener = listener;
        PrefsUtils.init(context);
        HHUser user = UserSession.getUser(context);
        // Needs a stored user with a non-empty videoToken; otherwise it fails at once with a fixed
        // message and the SDK is never called.
        if (user!=null && !TextUtils.isEmpty(user.videoToken)) {
            LoginInfo info = new LoginInfo(String.valueOf(user.uuid), user.videoToken);
            doLogin(info);
        } else {
            error("缺少登录参数");
        }
    }

    private void doLogin(LoginInfo info) {
        // The request is asynchronous: success goes through loginSuccess, a failure code through
        // getTips, and an exception through a fixed message, all to the saved listener.
        NIMSDK.getAuthService()
                .login(info)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo result) {
                        this.handleLoginSuccess(result);
                    }

                    public void handleLoginSuccess(LoginInfo loginInfo) {
                        loginSuccess(loginInfo);
                    }

                    @Override
                    public void onFailed(int code) {
                        error(getTips(code));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        error("呼叫出错");
                    }
                });
    }

    /**
     * Codes 408 and 415 get their own fixed messages; any other code is appended to a generic
     * message, so 302 yields that prefix followed by 302.
     */
    private String getTips(int code){
        String tips = "";
        switch (code){
            case 408: tips = "呼叫超时"; break;
            case 415 : tips = "当前网络不可用"; break;
            default: tips = "呼叫异常-->错误码:"+code; break;
        }
        return  tips;
    }

    private void loginCallback(){
        if(mNimLoginListener!=null){
            mNimLoginListener.onResult(true,"");
        }
    }

    private void error(String error){
        if(mNimLoginListener!=null){
            mNimLoginListener.onResult(false,error);
        }
    }

    private void loginSuccess(LoginInfo loginInfo) {
        // Notification setup and caching can throw, but the finally block still reports success,
        // since the SDK login itself succeeded.
        try {
            initNotificationConfig();
            addCacheInfo(loginInfo);
            c.a("NIM login success");
        } catch (Exception e) {
            c.a(e.toString());
        } finally {
            loginCallback();
        }
    }

    /**
     * A null loginInfo skips caching, and write failures are caught so they cannot abort
     * loginSuccess.
     */
    private void addCacheInfo(LoginInfo loginInfo) {
        if (loginInfo != null) {
            try {
                PrefsUtils.put(NIM_ACCOUNT, loginInfo.getAccount());
                PrefsUtils.put(NIM_TOKEN, loginInfo.getToken());
            } catch (Exception e) {
                c.a(e.toString());
            }
        }
    }

    /**
     * Returns null unless both cached account and token are non-empty; any exception also gives
     * null.
     */
    public LoginInfo getCacheInfo(Context context) {
        try {
            PrefsUtils.init(context);
            String account = PrefsUtils.get(NIM_ACCOUNT);
            String token = PrefsUtils.get(NIM_TOKEN);
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                return new LoginInfo(account, token);
            }
        } catch (Exception e) {
            c.a(e.toString());
        }
        return null;
    }

    public void loginOut(Context context) {
        // Logs out of the SDK first, then removes the account and token cached at login.
        NIMSDK.getAuthService().logout();
        PrefsUtils.init(context);
        PrefsUtils.remove(NIM_ACCOUNT);
        PrefsUtils.remove(NIM_TOKEN);
    }

    /**
     * Notification results are ignored, so a failure here never changes the login result.
     */
    private void  initNotificationConfig() {
        // 本地通知栏开关
        NIMClient.toggleNotification(true);

        // mix push开关
        NIMClient.getService(MixPushService.class)
                .enable(GlobalConfig.pushEnabled)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    public interface OnNimLogin{

        void onResult(boolean success, String error);

    }

    /**
     * Falls back to an empty string when nothing is cached.
     */
    public String getAccount(Context context) {
        LoginInfo cacheInfo = getCacheInfo(context);
        if (cacheInfo != null) {
            return cacheInfo.getAccount();
        }
        return "";
    }

    /**
     * True when the current NIM status says a re-login is needed; InitLoader uses this to decide
     * whether to log in.
     */
    public static boolean isUnLogin(){
        StatusCode code = NIMClient.getStatus();
        return code.shouldReLogin();
    }

}
