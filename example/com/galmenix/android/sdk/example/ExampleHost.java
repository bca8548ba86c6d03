package com.galmenix.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.listener.HHLoginListener;
import com.galmenix.android.sdk.module.message.MessageDispatcher;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.message.NimCustomMessage;
import com.galmenix.apiserver.ApiServer;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;

import com.galmenix.android.sdk.module.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host, run under Robolectric by `mvn -B -Pexample test`: ExampleApp has started the
 * SDK; this prints what the SDK then reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("SDK version: " + SdkEntry.getVersion());
        System.out.println("SDK initialized: " + SdkEntry.isSdkInitialized());
        System.out.println("Record URL: " + SdkEntry.getRecordUrl(app, "10001"));

        // Account login against the API stand-in, then a custom notification pushed by the NIM stand-in.
        ApiServer api = new ApiServer();
        BaseConfig.setApiBaseUrl(api.start());
        api.accounts.add("3001", "13900000001");
        List<String> got = new ArrayList<>();
        HHNIMAccount.loginWithAccount(app, "13900000001", new HHLoginListener() {
            @Override
            public void onSuccess() {
                got.add("login ok");
            }

            @Override
            public void onError(String message) {
                got.add("login failed: " + message);
            }
        });
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginInfo nim = NimServer.loggedIn();
        System.out.println("Login: " + got + (nim == null ? "" : ", NIM logged in as " + nim.getAccount()
                + " with the API's video token: " + nim.getToken().equals(api.accounts.find("3001", "13900000001").videoToken)));
        NimCustomMessage.getInstance().observeNotifications(true);
        MessageDispatcher.getInstance().setGlobalListener((body, text) ->
                System.out.println("Custom message: command=" + body.command + " orderId=" + body.orderId));
        NimServer.pushCustomNotification("8001", "{\"command\":\"call\",\"orderId\":\"5001\"}");
        api.stop();
    }
}
