/*
 * Exercises the video-call screen HHAvChatAct end to end under Robolectric, with a local ApiServer
 * for orders and NimServer for the chat SDK. Setup resets NimServer, initialises the SDK, grants
 * camera and microphone, logs "alice" into NIM and registers doctor 700. Each test opens an order
 * and starts a call through HHAvChatAct.call, launch, lineUp or a pushed incoming call; open then
 * builds the activity from the intent the SDK started. Pushes to NimServer act as the doctor or
 * the server, and settle drains the main looper and pending requests between steps. Teardown
 * restores default options and device type, because one test switches to the sound options.
 */
package com.galmenix.android.sdk.module.video.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.DeviceType;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.medicRecord.UploadListActTest;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.receiver.PhoneCallStateObserver;
import com.galmenix.android.sdk.module.video.avchat.sound.Accept;
import com.galmenix.android.sdk.module.video.avchat.sound.ControllerObserver;
import com.galmenix.android.sdk.module.video.avchat.widget.NotifyEvaluation;
import com.galmenix.android.sdk.module.video.avchat.widget.NotifyPhoneCall;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.message.AVChatIncomingObserver;
import com.galmenix.apiserver.ApiServer;
import com.galmenix.apiserver.Orders;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HHAvChatActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();

    @Before
    public void setUp() throws Exception {
        // NimServer keeps static chat, control and login state, so it is reset to stop chat ids
        // and sent controls from leaking between tests.
        NimServer.reset();
        SdkEntry.init(app, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        // Grants camera and microphone so the call screen's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        server.accounts.add("9001", "alice");
        // The listener is null, so a failed login shows up only through later assertions.
        HHNIMAccount.loginWithAccount(app, "alice", null);
        RequestErrorTest.settle();
        // Doctor 700 is the doctor that every test's orders name.
        server.orders.addDoctor(700, "Li", "quanke");
    }

    @After
    public void tearDown() {
        server.stop();
        BaseConfig.setApiBaseUrl(null);
        // Options and device type go back to their defaults, so the test that switched to sound
        // options leaves nothing behind.
        GlobalConfig.applyOptions(new HHSDKOptions("9001"));
        GlobalConfig.deviceType = DeviceType.NORMAL;
    }

    @Test
    public void aCallToADoctorIsAnsweredHungUpAndAsksTheQuestionOfTheOrdersEnd() throws Exception {
        Orders.Order order = server.orders.openForDoctor(700, 42);
        HHDoctorInfo doctor = new HHDoctorInfo();
        doctor.name = "Li";
        doctor.login = new HHDoctorInfo.Login();
        doctor.login.uuid = 700;
        // call dials the doctor and starts HHAvChatAct; open picks up that started intent.
        HHAvChatAct.call(app, order.orderId, doctor);
        HHAvChatAct act = open();
        // The chat id of the outgoing call, which must exist on NimServer.
        long chatId = NimServer.currentChatId();
        assertTrue(NimServer.hasChat(chatId));

        // The doctor agrees; the screen must switch from the incoming view to the chat view at
        // once, with no settle in between.
        NimServer.pushCalleeAck(chatId, AVChatEventType.CALLEE_ACK_AGREE);
        assertEquals(View.VISIBLE, act.findViewById(R.id.chat).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.incoming_view).getVisibility());

        // Hanging up must move the order to finish on the server and show the evaluation dialog,
        // whose text uses the name from HHDoctorInfo.
        act.findViewById(R.id.hand_up).performClick();
        // Lets the finish request and its response handler run before the order status and the
        // dialog are read.
        settle();
        assertEquals("finish", order.status);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyEvaluation);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("医生Li是否解决了您的问题？", content.getText().toString());
    }

    @Test
    public void inAnAnsweredCallOnlyAPhoneMessageOfTheOrderAsksForANumber() throws Exception {
        Orders.Order order = server.orders.openForDoctor(700, 42);
        answeredCall(order);
        // A log command for the same order must not bring up the phone dialog; only the phone
        // command does.
        NimServer.pushCustomNotification("700", "{\"command\":\"log\",\"orderId\":\"" + order.orderId + "\"}");
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotifyPhoneCall);
        NimServer.pushCustomNotification("700", "{\"command\":\"phone\",\"orderId\":\"" + order.orderId + "\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyPhoneCall);
    }

    @Test
    public void aPushedCallLaunchedWithoutItsDoctorStillAsksTheQuestionOfTheOrdersEnd() throws Exception {
        // Registers the incoming-call observer so the call pushed below reaches the SDK.
        AVChatIncomingObserver.getInstance(app).observeIncomingCall2(false);
        Orders.Order order = server.orders.openForDoctor(700, 42);
        AVChatData chat = NimServer.pushIncomingCall("700", order.orderId);
        // The doctor is passed as null; the evaluation dialog must still appear after hang-up.
        HHAvChatAct.launch(app, order.orderId, null, chat);
        HHAvChatAct act = open();
        // Accepting answers the pushed call, and settle runs its requests before the hang-up.
        act.findViewById(R.id.accept).performClick();
        settle();
        act.findViewById(R.id.hand_up).performClick();
        settle();
        assertEquals("finish", order.status);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyEvaluation);
    }

    @Test
    public void aPhotoTakenInAnAnsweredCallWhileTheApiIsDownShowsItsSendingFailedAndTheNextOneItsSending() throws Exception {
        HHAvChatAct act = answeredCall(server.orders.openForDoctor(700, 42));
        // With the server stopped the photo upload fails; the restarted server's address is then
        // set again so the next upload succeeds.
        server.stop();
        assertEquals("图片发送失败", takePhotoAndAwaitTip(act));
        BaseConfig.setApiBaseUrl(server.start());
        assertEquals("图片已发送给医生", takePhotoAndAwaitTip(act));
    }

    /** Calls the order's doctor 700 through HHAvChatAct.call and lets the doctor answer. */
    private HHAvChatAct answeredCall(Orders.Order order) throws Exception {
        HHDoctorInfo doctor = new HHDoctorInfo();
        doctor.login = new HHDoctorInfo.Login();
        doctor.login.uuid = 700;
        HHAvChatAct.call(app, order.orderId, doctor);
        HHAvChatAct act = open();
        // currentChatId is the call just placed by call, and the agree ack makes it answered.
        NimServer.pushCalleeAck(NimServer.currentChatId(), AVChatEventType.CALLEE_ACK_AGREE);
        return act;
    }

    private static String takePhotoAndAwaitTip(HHAvChatAct act) throws InterruptedException {
        // Clears earlier toasts so the wait below sees only this photo's result.
        ShadowToast.reset();
        act.findViewById(R.id.photos).performClick();
        // Pressing photos starts a camera intent; the result comes back with a 4x4 bitmap in the
        // "data" extra, the thumbnail form of a camera result.
        Intent camera = shadowOf(act).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload finishes off the calling thread, so await polls until any toast appears.
        UploadListActTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aQueuedCallWaitsUntilAMessageNamesTheDoctorThenCallsThemAndAControllerCancelsIt() throws Exception {
        Orders.Order order = server.orders.openForDoctor(700, 42);
        // lineUp queues for a doctor instead of calling one; no chat exists until a message names
        // the doctor.
        HHAvChatAct.lineUp(app, order.orderId);
        HHAvChatAct act = open();
        // waitUserInfo carries the queue text shown in lineup_tips, and currentChatId stays 0
        // because no call has been placed.
        NimServer.pushCustomNotification("server", "{\"command\":\"waitUserInfo\",\"msg\":\"前面还有2人\"}");
        assertEquals("前面还有2人", ((TextView) act.findViewById(R.id.lineup_tips)).getText().toString());
        assertEquals(0, NimServer.currentChatId());

        // A call command with the order id and a doctor object makes the screen dial that doctor,
        // show the name and hide the queue tips.
        NimServer.pushCustomNotification("server", "{\"command\":\"call\",\"orderId\":\"" + order.orderId
                + "\",\"doctor\":{\"name\":\"Li\",\"login\":{\"uuid\":700}}}");
        assertTrue(NimServer.hasChat(NimServer.currentChatId()));
        assertEquals("Li", ((TextView) act.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.lineup_tips).getVisibility());

        // A cancel sent through ControllerObserver must end the chat, so currentChatId returns to
        // 0, and finish the activity.
        ControllerObserver.getInstance().notify("cancel");
        settle();
        assertEquals(0, NimServer.currentChatId());
        assertTrue(act.isFinishing());
    }

    /**
     * One test: ObserveIncoming and HHAvChatReceiver keep the first context they are given for the
     * life of the process.
     */
    @Test
    public void pushedCallsRingTheOlderScreenOrOnASoundDeviceWaitForAcceptAndGetBusyInAPhoneCall() throws Exception {
        // Both observers take the application context; per the note above they keep their first
        // context, so every pushed-call case runs in this one test.
        AVChatIncomingObserver.getInstance(app).observeIncomingCall2(false);
        ObserveIncoming.getInstance(app).register(true);
        // While the phone rings, a pushed call must be answered with control command 9 on its own
        // chat id; the phone state then goes back to idle.
        PhoneCallStateObserver.getInstance().onCallStateChanged(TelephonyManager.EXTRA_STATE_RINGING);
        AVChatData busy = NimServer.pushIncomingCall("701", "order-x");
        PhoneCallStateObserver.getInstance().onCallStateChanged(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(busy.getChatId(), NimServer.sentControls().get(0).chatId);
        assertEquals(9, NimServer.sentControls().get(0).command);

        Orders.Order order = server.orders.openForDoctor(700, 42);
        AVChatData chat = NimServer.pushIncomingCall("700", order.orderId);
        // The looper is moved 200 ms ahead so any delayed start of the screen runs before open
        // looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        HHAvChatAct act = open();
        assertEquals(View.VISIBLE, act.findViewById(R.id.accept).getVisibility());
        act.findViewById(R.id.accept).performClick();
        settle();
        // Accepting makes this the current chat and moves the order to accept on the server.
        assertEquals(chat.getChatId(), NimServer.currentChatId());
        assertEquals("accept", order.status);
        // The doctor hangs up, which ends this call before the sound-device part.
        NimServer.pushHangUp(chat.getChatId());
        settle();

        // Re-initialising with the sound options changes how pushed calls are handled; the
        // observer is registered again after the init.
        SdkEntry.init(app, HHSDKOptions.defaultSoundOption("9001"));
        AVChatIncomingObserver.getInstance(app).observeIncomingCall2(false);
        Orders.Order held = server.orders.openForDoctor(700, 42);
        chat = NimServer.pushIncomingCall("700", held.orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        // On a sound device the push starts no screen; only after Accept.accept does open find the
        // started screen and the call join.
        assertNull(shadowOf(app).getNextStartedActivity());
        Accept.accept(app, null);
        settle();
        open();
        settle();
        assertEquals(chat.getChatId(), NimServer.currentChatId());
        assertEquals("accept", held.status);
    }

    private HHAvChatAct open() {
        // Takes the next started intent, which must target HHAvChatAct, and builds and resumes the
        // activity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HHAvChatAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HHAvChatAct.class, intent).setup().get();
    }

    /**
     * Alternates looper and request draining three times, so work posted by a response, and
     * requests sent by that work, also run, up to that depth.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RequestErrorTest.settle();
        }
    }
}
