package com.galmenix.android.sdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galmenix.android.sdk.base.BaseConfig;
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

@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anErrorEnvelopeAndADownServerReachTheErrorCallback() throws Exception {
        ApiServer server = new ApiServer();
        SdkEntry.init(context, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        List<String> results = new ArrayList<>();

        AccountController.login(context, "", (ok, msg) -> results.add(ok + " " + msg));
        await(results, 1);
        assertEquals("false missing account", results.get(0));

        server.stop();
        AccountController.login(context, "13800000000", (ok, msg) -> results.add(ok + " " + msg));
        await(results, 2);
        assertFalse(results.get(1), results.get(1).startsWith("true"));
        BaseConfig.setApiBaseUrl(null);
    }

    /** Runs the main looper until the list has n results (okhttp answers on its own threads). */
    public static void await(List<?> results, int n) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result in time", results.size() >= n);
    }
}
