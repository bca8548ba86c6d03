/*
 * Checks HHNIMAccount.loginWithAccount against the local ApiServer and NimServer. A known account
 * must log into NIM with its uuid and video token and be saved, and an unknown one must report an
 * error and leave nothing. Switching accounts must log the first one out before logging in. login
 * passes a listener that appends "account ok" or "account message" to results, then waits for
 * requests to settle. assertLoggedInAs compares the server's user record with both the saved login
 * info and NimServer's current login.
 */
package com.galmenix.android.sdk.nim.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.listener.HHLoginListener;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.apiserver.Accounts;
import com.galmenix.apiserver.ApiServer;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HHNIMAccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Clears NimServer's login and push state so a login from an earlier test cannot be seen.
        NimServer.reset();
        SdkEntry.init(context, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        server.accounts.add("9001", "alice");
        // carol stays unregistered for the unknown-account test.
        server.accounts.add("9001", "bob");
    }

    @After
    public void stop() {
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    private void login(String account) throws Exception {
        HHNIMAccount.loginWithAccount(context, account, new HHLoginListener() {
            @Override
            public void onSuccess() {
                results.add(account + " ok");
            }

            @Override
            public void onError(String message) {
                results.add(account + " " + message);
            }
        });
        // The login goes through the API before NIM; settle lets both finish before results is
        // read.
        RequestErrorTest.settle();
    }

    private void assertLoggedInAs(String account) {
        Accounts.User user = server.accounts.find("9001", account);
        LoginInfo saved = HHNIMAccount.getInstance().getSavedLoginInfo(context);
        // The NIM account is the server uuid as a string, and the token is the user's videoToken.
        assertEquals(String.valueOf(user.uuid), saved.getAccount());
        assertEquals(user.videoToken, saved.getToken());
        assertEquals(user.videoToken, NimServer.loggedIn().getToken());
    }

    @Test
    public void aKnownAccountLogsIntoNimWithItsVideoTokenAndIsSaved() throws Exception {
        login("alice");
        assertEquals("[alice ok]", results.toString());
        assertLoggedInAs("alice");
        // A successful login also turns on mix push.
        assertTrue(NimServer.isMixPushEnabled());
    }

    @Test
    public void anUnknownAccountTellsTheListenerAndLogsNothingIn() throws Exception {
        login("carol");
        assertEquals("[carol unknown account]", results.toString());
        assertNull(HHNIMAccount.getInstance().getSavedLoginInfo(context));
        assertNull(NimServer.loggedIn());
    }

    @Test
    public void anotherAccountLogsTheFirstOutBeforeLoggingIn() throws Exception {
        login("alice");
        List<String> statuses = new ArrayList<>();
        // Registers after the first login, so statuses holds only changes from now on.
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(code -> statuses.add(code.name()), true);
        login("alice");
        // Logging alice in again reports one LOGINED, with no logout first.
        assertEquals("[LOGINED]", statuses.toString());
        login("bob");
        // A different account produces UNLOGIN before its own LOGINED.
        assertEquals("[LOGINED, UNLOGIN, LOGINED]", statuses.toString());
        assertEquals("[alice ok, alice ok, bob ok]", results.toString());
        assertLoggedInAs("bob");
    }
}
