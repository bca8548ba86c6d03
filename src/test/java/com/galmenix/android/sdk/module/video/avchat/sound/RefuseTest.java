/*
 * Checks Refuse.refuse on a sound-device setup. It must send the busy control for a pushed call
 * named in a JSON payload, and report a payload it cannot parse through onError. Setup logs
 * "alice" into NIM through the local ApiServer and registers the incoming-call observer so
 * NimServer pushes reach the SDK; teardown restores the default options and device type. Callback
 * writes what each refusal reports into heard, so one assertion checks both outcomes in order.
 */
package com.galmenix.android.sdk.module.video.avchat.sound;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.DeviceType;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.message.AVChatIncomingObserver;
import com.galmenix.apiserver.ApiServer;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefuseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    /**
     * Filled by Callback in call order: "refused" for onSuccess, the error text for onError.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        NimServer.reset();
        SdkEntry.init(app, HHSDKOptions.defaultSoundOption("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        server.accounts.add("9001", "alice");
        HHNIMAccount.loginWithAccount(app, "alice", null);
        RequestErrorTest.settle();
        AVChatIncomingObserver.getInstance(app).observeIncomingCall2(false);
    }

    @After
    public void tearDown() {
        server.stop();
        BaseConfig.setApiBaseUrl(null);
        GlobalConfig.applyOptions(new HHSDKOptions("9001"));
        GlobalConfig.deviceType = DeviceType.NORMAL;
    }

    @Test
    public void aPushedCallGetsTheBusyControlAndAMalformedPushIsReported() throws Exception {
        AVChatData chat = NimServer.pushIncomingCall("700", "order-1");
        // channelId carries the pushed call's chat id, so the control goes to that chat.
        Refuse.refuse(app, "{\"orderId\":\"order-1\",\"channelId\":" + chat.getChatId() + "}", new Callback());
        // Truncated JSON must end in onError with the format message rather than throw.
        Refuse.refuse(app, "{orderId", new Callback());
        assertEquals(chat.getChatId(), NimServer.sentControls().get(0).chatId);
        // The first sent control targets this chat with command 9.
        assertEquals(9, NimServer.sentControls().get(0).command);
        assertEquals("[refused, 数据格式有误]", heard.toString());
    }

    private class Callback implements Refuse.OnCallback {
        public void onSuccess() { heard.add("refused"); }
        public void onError(String error) { heard.add(error); }
    }
}
