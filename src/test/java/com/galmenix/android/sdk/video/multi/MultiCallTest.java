package com.galmenix.android.sdk.video.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.receiver.PhoneCallStateObserver;
import com.galmenix.android.sdk.nim.signalling.SignallingCustomEvent;
import com.galmenix.apiserver.ApiServer;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();

    @Before
    public void setUp() throws Exception {
        NimServer.reset();
        SdkEntry.init(app, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        CallManager.getInstance().reset();
        NIMSDK.getAuthService().login(new LoginInfo("42", "token"));
        server.orders.addDoctor(700, "Li", "quanke");
    }

    @After
    public void tearDown() {
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    /**
     * One test: the handlers keep the first context they are given for the life of the process.
     */
    @Test
    public void invitesAreDroppedWhenCancelledAnsweredBusyInAPhoneCallElseOpenTheCallThatABusyControlEnds()
            throws Exception {
        String cancelled = server.orders.openMulti(700, 800, "Ann").orderId;
        server.orders.cancel(cancelled);
        invite("ch-1", cancelled);
        assertNull(shadowOf(app).getNextStartedActivity());

        PhoneCallStateObserver.getInstance().onCallStateChanged(TelephonyManager.EXTRA_STATE_OFFHOOK);
        invite("ch-2", server.orders.openMulti(700, 801, "Bob").orderId);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("sendControl ch-2 801 kNIMTagControlBusyLine", lastSignal());
        PhoneCallStateObserver.getInstance().onCallStateChanged(TelephonyManager.EXTRA_STATE_IDLE);

        String orderId = invite("ch-3", server.orders.openMulti(700, 802, "Cai").orderId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HHMultiCallAct.class.getName(), intent.getComponent().getClassName());
        HHMultiCallAct act = Robolectric.buildActivity(HHMultiCallAct.class, intent).setup().get();
        assertFalse(act.isFinishing());

        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CONTROL, "ch-3", "802",
                "{\"command\":\"kNIMTagControlBusyLine\",\"orderId\":\"" + orderId + "\"}"));
        assertTrue(act.isFinishing());
        assertEquals("sendControl ch-3 802 kNIMTagControlBusyLine", lastSignal());
    }

    /** The hearer (its uuid is the order's member) invites this side; the lookup is let finish. */
    private String invite(String channelId, String orderId) throws InterruptedException {
        String hearer = String.valueOf(server.orders.order(orderId).memberUuid);
        NimServer.pushSignallingEvent(new InvitedEvent(channelId, hearer, "req-" + channelId,
                "{\"orderId\":\"" + orderId + "\",\"channelId\":9,\"signalingType\":\"MultiVChat\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RequestErrorTest.settle();
        return orderId;
    }

    /** The last signalling request this client sent, with the command of its custom info. */
    private static String lastSignal() {
        List<NimServer.Signal> signals = NimServer.sentSignals();
        NimServer.Signal s = signals.get(signals.size() - 1);
        return s.what + " " + s.channelId + " " + s.account + " "
                + new Gson().fromJson(s.customInfo, SignallingCustomEvent.class).command;
    }
}
