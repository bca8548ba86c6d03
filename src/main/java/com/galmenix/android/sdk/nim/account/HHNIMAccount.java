/*
 * Logs the current user into the NetEase IM service and keeps that login's account and token in
 * preferences. loginWithAccount first clears a different, previously stored account. It then runs
 * the app's own login through AccountController and, only if that succeeds, calls login2. login2
 * reads the user from UserSession and passes a LoginInfo to the IM auth service. The outcome comes
 * back through the single stored OnNimLogin callback, so a second login2 call made before the
 * first one reports replaces the first caller's callback. On success, push is enabled and the
 * credentials are saved before the callback fires; logout2 and getSavedLoginInfo use the same two
 * preference keys.
 */
package com.galmenix.android.sdk.nim.account;

import android.content.Context;
import android.text.TextUtils;

import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.user.HHUser;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.base.utils.prefs.PrefsUtils;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.listener.HHLoginListener;
import com.galmenix.android.sdk.module.account.AccountController;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.orhanobut.logger.Logger;

public class HHNIMAccount {

    /**
     * Created lazily under the class lock, so every caller shares one instance and therefore one
     * loginCallback.
     */
    private static HHNIMAccount instance;

    /**
     * 全局对象
     */
    public static  HHNIMAccount getInstance() {
        synchronized (HHNIMAccount.class) {
            if (instance == null)
                instance = new HHNIMAccount();
            return instance;
        }
    }

    /**
     * Set by login2 and reset to null after the first success or failure report, so each stored
     * callback hears at most one result.
     */
    private OnNimLogin loginCallback;

    /**
     * 登录音视频服务
     * */
    public void login2(Context context,OnNimLogin callback) {
        loginCallback = callback;
        PrefsUtils.init(context);
        HHUser user = UserSession.getUser(context);
        // A null user or an empty videoToken fails at once without contacting the IM service;
        // otherwise the user's uuid becomes the IM account and videoToken becomes its token.
        if(user==null || TextUtils.isEmpty(user.videoToken)){
            onLoginFailed("缺少登录参数");
            return;
        }
        LoginInfo loginInfo = new LoginInfo(String.valueOf(user.uuid),user.videoToken);
        loginNim(loginInfo);
    }

    private void loginNim(LoginInfo loginInfo){
        // Asynchronous: success goes to handleLoginSuccess, failure codes are turned into text by
        // getErrorMessage, and exceptions report a fixed message.
        NIMSDK.getAuthService().login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                onLoginResult(param);
            }

            @Override
            public void onFailed(int code) {
                onLoginFailed(getErrorMessage(code));
            }

            @Override
            public void onException(Throwable exception) {
                onLoginFailed("呼叫出错");
            }

            private void onLoginResult(LoginInfo info){
                handleLoginSuccess(info);
            }
        });
    }

    /**
     * Maps 415 and 408 to fixed texts; any other code, for example 302, yields the generic text
     * with the code appended, ending in ":302".
     */
    private String getErrorMessage(int code){
        switch (code){
            case 415:
                return "当前网络不可用";
            case 408:
                return "呼叫超时";
            default:
                return "呼叫异常-->错误码:"+code;
        }
    }

    private void onLoginSuccess(){
        if(loginCallback!=null)
            loginCallback.onResult(true,"");
        clearCallback();
    }

    private void onLoginFailed(String reason){
        if(loginCallback!=null)
            loginCallback.onResult(false,reason);
        clearCallback();
    }

    private void clearCallback(){
        loginCallback= null;
    }

    /**
     * The finally block reports success even if enabling push or saving credentials throws; such
     * errors are only logged.
     */
    private void handleLoginSuccess(LoginInfo info) {
        try {
            //开启推送
            enablePush();
            //保存登录信息
            saveLoginInfo(info);
            Logger.a("NIM login success");
        } catch (Exception e){
            Logger.a(e.toString());
        } finally {
            onLoginSuccess();
        }
    }

    private void saveLoginInfo(LoginInfo info) {
        try {
            if(info!=null){
                PrefsUtils.put("NIM_ACCOUNT", info.getAccount());
                PrefsUtils.put("NIM_TOKEN", info.getToken());
            }
        } catch (Exception e){
            Logger.a(e.toString());
        }
    }

    /**
     * Returns null when either stored value is empty or reading throws, so a LoginInfo comes back
     * only when both values were saved by an earlier successful login.
     */
    public LoginInfo getSavedLoginInfo(Context context) {
        try{
            PrefsUtils.init(context);
            String account = PrefsUtils.get("NIM_ACCOUNT");
            String token = PrefsUtils.get("NIM_TOKEN");
            if(TextUtils.isEmpty(account)||TextUtils.isEmpty(token)){
                return null;
            }
            return new LoginInfo(account,token);
        } catch (Exception e){
            Logger.a(e.toString());
        }

        return null;
    }

    /**
     * 注销
     */
    public void logout2(Context context) {
        // Removes the same two keys that saveLoginInfo writes, so getSavedLoginInfo returns null
        // afterwards.
        NIMSDK.getAuthService().logout();
        PrefsUtils.init(context);
        PrefsUtils.remove("NIM_ACCOUNT");
        PrefsUtils.remove("NIM_TOKEN");
    }

    private void enablePush() {
        // 更新配置项
        NIMClient.toggleNotification(true);

        // 同步更新mixPush配置
        NIMClient.getService(MixPushService.class).enable(GlobalConfig.pushEnabled).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onEnableResult(param);
            }

            @Override
            public void onFailed(int code) {}

            @Override
            public void onException(Throwable exception) {}

            private void onEnableResult(Void v) {}
        });
    }

    public interface OnNimLogin {
        // 登录回调接口
        void onResult(boolean succeed,String errMsg);
    }

    public static void loginWithAccount(final Context context,String account, final HHLoginListener listener){

        // Runs synchronously before the app login, so another account's data and IM session are
        // cleared before the new user logs in.
        checkAccountChanged(context, account);

        AccountController.login(context, account, new HHDataControllerListener() {
            @Override
            public void onResult(boolean succeed, String errMsg) {
                if(succeed) {
                    HHNIMAccount.getInstance().login2(context, new OnNimLogin() {
                        @Override
                        public void onResult(boolean succeed, String errMsg) {
                            if(succeed){
                                if(listener!=null)
                                    listener.onSuccess();
                            } else {
                                if(listener!=null)
                                    listener.onError(errMsg);
                            }
                        }
                    });
                } else {
                    if(listener!=null)
                        listener.onError(errMsg);
                }
            }
        });
    }

    /**
     * 检测一下本地帐号和帐号池帐号是否相同，如果不同强制注销
     */
    private static void checkAccountChanged(Context context,String account){
        // A null context skips the check; an empty stored account is treated as a first login and
        // nothing is cleared; a matching account returns early; exceptions are only logged.
        if(context==null){
            return;
        }
        try{
            UserSession.init(context);
            String oldAccount = UserSession.getAccount(context);
            if(!TextUtils.isEmpty(oldAccount)) {
                if(TextUtils.equals(account,oldAccount))
                    return;
                //清除上一用户相关
                AccountController.clearAccount(context);
                HHNIMAccount.getInstance().logout2(context);
            }
        } catch (Exception e){
            Logger.a(e.toString());
        }
    }
}
