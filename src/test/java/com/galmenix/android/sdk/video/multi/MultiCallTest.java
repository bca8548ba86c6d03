package com.galmenix.android.sdk.video.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.listener.CallListenerDispatcher;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.receiver.PhoneCallStateObserver;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.signalling.SignallingCustomEvent;
import com.galmenix.android.sdk.video.VideoCallTest;
import com.galmenix.android.sdk.video.multi.widget.OverHearerView;
import com.galmenix.apiserver.Accounts;
import com.galmenix.apiserver.ApiServer;
import com.galmenix.apiserver.Family;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();

    @Before
    public void setUp() throws Exception {
        NimServer.reset();
        HHSDKOptions options = new HHSDKOptions("9001");
        options.enableMultiCall = true;
        SdkEntry.init(app, options);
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
        // An invite for a cancelled order opens no screen.
        String cancelled = server.orders.openMulti(700, 800, "Ann").orderId;
        server.orders.cancel(cancelled);
        invite("ch-1", cancelled);
        assertNull(shadowOf(app).getNextStartedActivity());

        // During a phone call, an invite is answered with a busy-line control to its hearer, 801,
        // and no screen opens.
        PhoneCallStateObserver.getInstance().onCallStateChanged(TelephonyManager.EXTRA_STATE_OFFHOOK);
        invite("ch-2", server.orders.openMulti(700, 801, "Bob").orderId);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("sendControl ch-2 801 kNIMTagControlBusyLine", lastSignal());
        // The phone-call observer is a singleton. It is set back to idle, or every later invite
        // here would be refused as busy.
        PhoneCallStateObserver.getInstance().onCallStateChanged(TelephonyManager.EXTRA_STATE_IDLE);

        // With no phone call, a live order's invite opens the multi-call screen.
        String orderId = invite("ch-3", server.orders.openMulti(700, 802, "Cai").orderId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HHMultiCallAct.class.getName(), intent.getComponent().getClassName());
        HHMultiCallAct act = Robolectric.buildActivity(HHMultiCallAct.class, intent).setup().get();
        assertFalse(act.isFinishing());

        // A busy control from the hearer ends the screen, and this side answers it with a busy
        // control of its own on ch-3.
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CONTROL, "ch-3", "802",
                "{\"command\":\"kNIMTagControlBusyLine\",\"orderId\":\"" + orderId + "\"}"));
        assertTrue(act.isFinishing());
        assertEquals("sendControl ch-3 802 kNIMTagControlBusyLine", lastSignal());
    }

    @Test
    public void callHomesTickInvitesAMemberWithAnAccountAndTheDoctorFromTheCallersRoomUntilAHangUp()
            throws Exception {
        server.accounts.add("9001", "13800000001");
        // Logs in over HTTP as this account, then logs NIM in with the tokens that login saved.
        AccountController.login(app, "13800000001", (ok, m) -> { });
        RequestErrorTest.settle();
        HHNIMAccount.getInstance().login2(app, null);
        Accounts.User user = server.accounts.find("9001", "13800000001");
        // Ann is marked as having an account and Tom is not.
        Family.Person ann = server.family.add(user, "Ann", "女", "1960-01-01");
        ann.isAccount = true;
        server.family.add(user, "Tom", "男", "1961-01-01");
        List<String> heard = new ArrayList<>();
        CallListenerDispatcher.setCallListener(new VideoCallTest.Recorder(heard));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Row 2 is refused with the error toast, and no screen opens.
        tapWithTick(host, 2);
        assertEquals(app.getString(R.string.hp_multi_error_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Row 1 opens the call as caller, with Ann as the hearer.
        tapWithTick(host, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HHMultiCallAct.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(VideoViewModel.KEY_CALLER, false));
        assertEquals(ann.uuid, ((HHOverHearer) intent.getSerializableExtra(MultiCallLauncher.KEY_HEARER)).uuid);
        HHMultiCallAct act = Robolectric.buildActivity(HHMultiCallAct.class, intent).setup().get();
        long chatId = NimServer.currentChatId();
        assertTrue(NimServer.hasChat(chatId));
        List<String> signals = new ArrayList<>();
        for (NimServer.Signal s : NimServer.sentSignals()) signals.add(s.what + " " + s.account);
        // This side joins as the user's uuid, then invites Ann, then doctor 700, in that order.
        assertEquals("[join " + user.uuid + ", invite " + ann.uuid + ", invite 700]", signals.toString());
        // Each invite the server takes counts one of the two; the second is the call's success.
        assertEquals("[start order-1, calling, success]", heard.toString());

        NimServer.pushAVChatState(o -> o.onUserJoined(String.valueOf(ann.uuid)));
        NimServer.pushAVChatState(o -> o.onUserJoined("700"));
        // The calling overlay is gone once both Ann and the doctor have joined.
        assertEquals(View.GONE, act.findViewById(R.id.calling).getVisibility());
        act.findViewById(R.id.hand_up).performClick();
        // Hanging up finishes the screen and ends the chat at once, with no settle needed.
        assertTrue(act.isFinishing());
        assertFalse(NimServer.hasChat(chatId));
    }

    @Test
    public void aTileThatShowedAudioHidesTheWaveWhenItWaitsAgain() {
        OverHearerView tile = new OverHearerView(app, null);
        // The tile shows audio first, so the wave is visible before the wait state.
        tile.setState(OverHearerView.State.SHOW);
        tile.switchToAudio();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.hh_audio_view).getVisibility());

        tile.setState(OverHearerView.State.WAIT);
        assertEquals(View.GONE, tile.findViewById(R.id.hh_audio_view).getVisibility());
    }

    /** Opens call home on the host, sets the multi-call tick it shows and taps the row. */
    private void tapWithTick(Activity host, int row) throws InterruptedException {
        SdkEntry.openHome(host, null);
        RequestErrorTest.settle();
        // The call-home popup is the app's latest popup window, and its multi-call row must be
        // shown.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.multi_layout).getVisibility());
        popup.findViewById(R.id.multi_layout).performClick();
        RecyclerView list = popup.findViewById(R.id.recycler);
        // Robolectric lays nothing out on its own. Without measure and layout the list binds no
        // rows, and the lookup below gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs what the row tap posted, then lets its requests answer.
        shadowOf(Looper.getMainLooper()).idle();
        RequestErrorTest.settle();
    }

    /** The hearer (its uuid is the order's member) invites this side; the lookup is let finish. */
    private String invite(String channelId, String orderId) throws InterruptedException {
        // The invite comes from the order's member, acting as the hearer.
        String hearer = String.valueOf(server.orders.order(orderId).memberUuid);
        NimServer.pushSignallingEvent(new InvitedEvent(channelId, hearer, "req-" + channelId,
                "{\"orderId\":\"" + orderId + "\",\"channelId\":9,\"signalingType\":\"MultiVChat\"}"));
        // Advances the paused main looper by 200 ms, so work posted with a delay up to that runs
        // before the requests settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RequestErrorTest.settle();
        return orderId;
    }

    /** The last signalling request this client sent, with the command of its custom info. */
    private static String lastSignal() {
        List<NimServer.Signal> signals = NimServer.sentSignals();
        // Fails with an index error if this client has sent nothing.
        NimServer.Signal s = signals.get(signals.size() - 1);
        // The custom info is JSON, and only its command is compared.
        return s.what + " " + s.channelId + " " + s.account + " "
                + new Gson().fromJson(s.customInfo, SignallingCustomEvent.class).command;
    }
}
