package com.galmenix.android.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.listener.CallListenerDispatcher;
import com.galmenix.android.sdk.listener.HHCallListener;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.video.comment.HHCommentDialog;
import com.galmenix.android.sdk.rts.NimRtsWindow;
import com.galmenix.apiserver.ApiServer;
import com.galmenix.apiserver.Orders;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    private final List<String> heard = new ArrayList<>();
    private ActivityController<HHVideoCallAct> screen;

    @Before
    public void setUp() throws Exception {
        // The NIM fake and the call manager are static singletons. Both are reset so each test
        // starts with no chat and no call.
        NimServer.reset();
        SdkEntry.init(app, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        CallManager.getInstance().reset();
        // Logs NIM in directly as "42", since these tests skip the HTTP login.
        NIMSDK.getAuthService().login(new LoginInfo("42", "token"));
        // Doctor 700 is named Li, and the closing question below is built from that name.
        server.orders.addDoctor(700, "Li", "quanke");
        CallListenerDispatcher.setCallListener(new Recorder(heard));
    }

    @After
    public void tearDown() {
        // The screen is destroyed so that its lifecycle ends within its own test.
        if (screen != null) screen.destroy();
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    @Test
    public void anOutgoingCallRingsTheDoctorAndAHangUpClosesTheOrderAndAsksTheQuestionItAnswered() throws Exception {
        // No video view exists until a call is established.
        assertNull(SdkEntry.getVideoView());
        HHCall.getInstance(app).call(42);
        settle();
        HHVideoCallAct act = open().get();
        long chatId = NimServer.currentChatId();
        assertTrue(NimServer.hasChat(chatId));
        // The server numbers orders from order-1. Starting the outgoing call reports start,
        // calling and success, in that order.
        assertEquals("[start order-1, calling, success]", heard.toString());

        // The doctor agreeing and the call being established together bring up the video view and
        // hide the calling overlay.
        NimServer.pushCalleeAck(chatId, AVChatEventType.CALLEE_ACK_AGREE);
        NimServer.pushAVChatState(o -> o.onCallEstablished());
        assertNotNull(SdkEntry.getVideoView());
        assertEquals(View.GONE, act.findViewById(R.id.calling).getVisibility());

        act.findViewById(R.id.hand_up).performClick();
        // Settles the order-closing request and the dialog it leads to.
        settle();
        assertEquals("[start order-1, calling, success, finish]", heard.toString());
        assertNull(SdkEntry.getVideoView());
        assertEquals("finish", server.orders.order("order-1").status);
        HHCommentDialog dialog = (HHCommentDialog) ShadowDialog.getLatestDialog();
        TextView question = dialog.findViewById(R.id.question).findViewById(R.id.content);
        // The question names the doctor added in setUp.
        assertEquals("医生Li是否解决了您的问题？", question.getText().toString());
    }

    @Test
    public void aTransferMessageInACallOutlivesTheDoctorsHangUpAndCallsTheNewDoctorAfterTheCountdown() throws Exception {
        server.orders.addDoctor(701, "Wang", "quanke");
        HHCall.getInstance(app).call(42);
        settle();
        HHVideoCallAct act = open().get();
        long chatId = NimServer.currentChatId();
        NimServer.pushCalleeAck(chatId, AVChatEventType.CALLEE_ACK_AGREE);
        NimServer.pushAVChatState(o -> o.onCallEstablished());

        // The transfer to 701 arrives before the doctor hangs up, so neither hang-up ends the
        // screen.
        NimServer.pushCustomNotification("700", "{\"command\":\"transfer\",\"transUuid\":701,\"orderId\":\"order-1\"}");
        NimServer.pushHangUp(chatId);
        act.findViewById(R.id.hand_up).performClick();
        settle();
        // During the countdown the screen still belongs to doctor 700, with the overlay hidden.
        assertEquals(View.GONE, act.findViewById(R.id.calling).getVisibility());
        assertEquals("700", act.getDoctorAccount());
        // The countdown runs in real time, so this waits up to 200 × 25 ms = 5 s for a chat id
        // past the first one.
        for (int i = 0; i < 200 && NimServer.currentChatId() <= chatId; i++) {
            Thread.sleep(25);
            settle();
        }
        assertTrue(NimServer.hasChat(NimServer.currentChatId()));
        assertEquals("701", act.getDoctorAccount());
        assertEquals(View.VISIBLE, act.findViewById(R.id.calling).getVisibility());
        // The transfer adds calling and success with no finish, and the server's order goes back
        // to calling.
        assertEquals("[start order-1, calling, success, calling, success]", heard.toString());
        assertEquals("calling", server.orders.order("order-1").status);
    }

    @Test
    public void aPushedCallRingsAcceptConnectsItASecondGetsBusyAndAChangeOfDoctorReachesTheApi() throws Exception {
        // An order is already open for doctor 700. Its status and change count are read from this
        // same object.
        Orders.Order order = server.orders.openForDoctor(700, 42);
        AVChatData chat = NimServer.pushIncomingCall("700", order.orderId);
        settle();
        HHVideoCallAct act = open().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.calling).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.accept).getVisibility());

        act.findViewById(R.id.accept).performClick();
        settle();
        // Accepting joins the pushed chat and marks the order as accept.
        assertEquals(chat.getChatId(), NimServer.currentChatId());
        assertEquals("accept", order.status);
        assertEquals(View.GONE, act.findViewById(R.id.calling).getVisibility());
        // An Rts invite for the same order opens the NimRtsWindow dialog.
        NimServer.pushSignallingEvent(new InvitedEvent("rts-1", "700", "r1", "{\"signalingType\":\"Rts\",\"orderId\":\""
                + order.orderId + "\",\"imageUrl\":\"\",\"width\":100,\"height\":80}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NimRtsWindow);

        // A second call during this one is sent control 9 on its own chat id and opens no second
        // screen.
        AVChatData second = NimServer.pushIncomingCall("701", "order-x");
        assertEquals(second.getChatId(), NimServer.sentControls().get(0).chatId);
        assertEquals(9, NimServer.sentControls().get(0).command);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Changing doctor asks first, and only the dialog's positive button sends the change.
        act.findViewById(R.id.change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, order.doctorChanges);
    }

    /**
     * Takes the screen the SDK started, checks that it is the call screen, and keeps the
     * controller for tearDown.
     */
    private ActivityController<HHVideoCallAct> open() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HHVideoCallAct.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(HHVideoCallAct.class, intent).setup();
        return screen;
    }

    /** Runs what the clicks posted, lets the API answer, and the requests its answers start. */
    private static void settle() throws InterruptedException {
        // Three rounds are needed because an answer may start another request whose answer posts
        // more work.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RequestErrorTest.settle();
        }
    }

    /** Writes down what the host's listener hears (the multi-party call's test too). */
    public static class Recorder implements HHCallListener {
        private final List<String> heard;
        public Recorder(List<String> heard) { this.heard = heard; }
        public void onStart(String orderId) { heard.add("start " + orderId); }
        public void onCalling() { heard.add("calling"); }
        public void onInTheCall() { heard.add("in the call"); }
        public void onCallSuccess() { heard.add("success"); }
        public void onFail(int code) { heard.add("fail " + code); }
        public void onCancel() { heard.add("cancel"); }
        public void onFinish() { heard.add("finish"); }
        public void onLineUp() { heard.add("line up"); }
        public void onLineUpTimeout() { heard.add("line up timeout"); }
    }
}
