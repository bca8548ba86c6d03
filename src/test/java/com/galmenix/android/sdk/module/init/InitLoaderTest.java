/*
 * Checks that InitLoader.startInit logs into the fake NIM server with the saved user. Before any
 * SDK login it reports false with a reason and logs nothing into NIM. After
 * AccountController.login it logs in with the user's uuid as the account and the user's videoToken
 * as the token.
 */
package com.galmenix.android.sdk.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.apiserver.Accounts;
import com.galmenix.apiserver.ApiServer;
import com.netease.nimlib.sdk.NimServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Resetting NimServer clears logins left by earlier tests, so the assertNull check is
        // meaningful.
        NimServer.reset();
        SdkEntry.init(app, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        server.accounts.add("9001", "alice");
    }

    @After
    public void tearDown() {
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    @Test
    public void theSavedUserLogsIntoNimAndWithoutOneTheLoaderSaysWhy() throws Exception {
        // No user has been saved yet, so the loader reports false with "token or uuid is null".
        new InitLoader(app, (ok, error) -> results.add(ok + " " + error)).startInit();
        assertNull(NimServer.loggedIn());

        // Logging in through the SDK saves the user, and settle() waits for that request.
        AccountController.login(app, "alice", (ok, error) -> { });
        RequestErrorTest.settle();
        new InitLoader(app, (ok, error) -> results.add(ok + " " + error)).startInit();
        Accounts.User alice = server.accounts.find("9001", "alice");
        assertEquals(String.valueOf(alice.uuid), NimServer.loggedIn().getAccount());
        assertEquals(alice.videoToken, NimServer.loggedIn().getToken());
        // The callbacks come in call order. The success case reports an empty error string, which
        // gives "true " with a trailing space.
        assertEquals("[false token or uuid is null, true ]", results.toString());
    }
}
