/*
 * Checks that AccountController.login reports failure through its callback in two cases: an error
 * answer from the server for an empty account, and a stopped server. settle() is public and is
 * reused by other tests to wait until the SDK's HTTP calls have finished and their callbacks have
 * run on the main looper.
 */
package com.galmenix.android.sdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anErrorEnvelopeAndADownServerReachTheErrorCallback() throws Exception {
        ApiServer server = new ApiServer();
        SdkEntry.init(context, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        List<String> results = new ArrayList<>();

        // An empty phone number makes the server answer with an error, and the callback gets false
        // plus the server's message.
        AccountController.login(context, "", (ok, msg) -> results.add(ok + " " + msg));
        settle();
        assertEquals("false missing account", results.get(0));

        // With the server stopped, the second login fails at the network level. Only the "false "
        // prefix is checked because the message depends on the connection error.
        server.stop();
        AccountController.login(context, "13800000000", (ok, msg) -> results.add(ok + " " + msg));
        settle();
        assertTrue(results.get(1), results.get(1).startsWith("false "));
        // Clears the base URL so later tests do not point at the stopped server.
        BaseConfig.setApiBaseUrl(null);
    }

    /** Runs the main looper until the SDK's HTTP client has no call left (okhttp answers on its own threads). */
    public static void settle() throws InterruptedException {
        Dispatcher calls = NetClient.getClient().dispatcher();
        // The loop runs at most 200 rounds of 25 ms, about 5 seconds, and stops early once the
        // dispatcher has no running or queued call.
        for (int i = 0; i < 200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs any callback posted after the last call finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("calls still running", 0, calls.runningCallsCount());
    }
}
