package com.galmenix.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.listener.HHLoginListener;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.member.MemberInfoAct;
import com.galmenix.android.sdk.module.message.MessageDispatcher;
import com.galmenix.android.sdk.module.setting.SettingAct;
import com.galmenix.android.sdk.nim.account.HHNIMAccount;
import com.galmenix.android.sdk.nim.message.NimCustomMessage;
import com.galmenix.android.sdk.nim.signalling.SignallingEventHandler;
import com.galmenix.android.sdk.video.multi.HHMultiCallAct;
import com.galmenix.apiserver.ApiServer;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/**
 * The example host, run under Robolectric by `mvn -B -Pexample test`: ExampleApp has started the
 * SDK; this points the SDK at the API stand-in on this machine, opens its screens and prints what
 * the SDK then reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {

    private final ApiServer server = new ApiServer();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("SDK version: " + SdkEntry.getVersion());
        System.out.println("SDK initialized: " + SdkEntry.isSdkInitialized());
        System.out.println("Record URL: " + SdkEntry.getRecordUrl(app, "10001"));

        BaseConfig.setApiBaseUrl(server.start());
        server.accounts.add("3001", "13800000001");
        AccountController.login(app, "13800000001", (ok, msg) -> System.out.println("API login: " + ok + " " + msg));
        settle();

        // Call home: the API stand-in's members in the call-home popup; a member added in the
        // member editor is listed the next time.
        server.family.add(server.accounts.find("3001", "13800000001"), "Lily", "女", "2015-06-01");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("Call home shows: " + openHome(host));

        MemberInfoAct editor = Robolectric.buildActivity(MemberInfoAct.class).setup().get();
        ((EditText) editor.findViewById(R.id.name_text)).setText("Ann");
        editor.findViewById(R.id.sex_layout).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        editor.findViewById(R.id.birthday_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save_btn).performClick();
        settle();
        System.out.println("Member editor saved Ann: " + editor.isFinishing());
        System.out.println("Call home shows: " + openHome(host));

        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        settle();
        RecyclerView rows = settings.findViewById(HHResources.IdRes2.recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            TextView name = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(HHResources.IdRes2.item_name);
            TextView sub = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(HHResources.IdRes2.sub_title);
            if (name != null) System.out.println("Settings row: " + name.getText() + (sub != null ? " " + sub.getText() : ""));
        }
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        System.out.println("Tapped the last row, opened: " + page.getComponent().getShortClassName() + " " + page.getExtras());

        // Account login against the API stand-in, then a custom notification pushed by the NIM stand-in.
        List<String> got = new ArrayList<>();
        HHNIMAccount.loginWithAccount(app, "13800000001", new HHLoginListener() {
            @Override
            public void onSuccess() {
                got.add("login ok");
            }

            @Override
            public void onError(String message) {
                got.add("login failed: " + message);
            }
        });
        settle();
        LoginInfo nim = NimServer.loggedIn();
        System.out.println("Login: " + got + (nim == null ? "" : ", NIM logged in as " + nim.getAccount()
                + " with the API's video token: " + nim.getToken().equals(server.accounts.find("3001", "13800000001").videoToken)));
        NimCustomMessage.getInstance().observeNotifications(true);
        MessageDispatcher.getInstance().setGlobalListener((body, text) ->
                System.out.println("Custom message: command=" + body.command + " orderId=" + body.orderId));
        NimServer.pushCustomNotification("8001", "{\"command\":\"call\",\"orderId\":\"5001\"}");

        // A multi-party invite from member 800 for an order of the API stand-in, pushed by the NIM
        // stand-in (its observers registered here until NIM joins the SDK's start), then the
        // hearer's busy control.
        SignallingEventHandler.getInstance(app).registerObservers(true);
        server.orders.addDoctor(700, "Li", "quanke");
        String multiOrder = server.orders.openMulti(700, 800, "Ann").orderId;
        NimServer.pushSignallingEvent(new InvitedEvent("ch-1", "800", "req-1",
                "{\"orderId\":\"" + multiOrder + "\",\"channelId\":9,\"signalingType\":\"MultiVChat\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        Intent multi = shadowOf(app).getNextStartedActivity();
        HHOverHearer hearer = (HHOverHearer) multi.getSerializableExtra("hh.video.multi.hearer");
        System.out.println("Multi-party invite opened: " + multi.getComponent().getShortClassName()
                + ", invited by " + hearer.name + " (" + hearer.uuid + ") for " + multiOrder);
        HHMultiCallAct call = Robolectric.buildActivity(HHMultiCallAct.class, multi).setup().get();
        NimServer.pushSignallingEvent(new ChannelCommonEvent(SignallingEventType.CONTROL, "ch-1", "800",
                "{\"command\":\"kNIMTagControlBusyLine\",\"orderId\":\"" + multiOrder + "\"}"));
        System.out.println("Busy control ended the multi-party call: " + call.isFinishing());
    }

    /** Opens the call-home popup and returns the rows it shows. */
    private static List<String> openHome(Activity host) throws InterruptedException {
        SdkEntry.openHome(host, null);
        settle();
        RecyclerView list = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the SDK's HTTP calls have answered. */
    private static void settle() throws InterruptedException {
        Dispatcher calls = NetClient.getClient().dispatcher();
        for (int i = 0; i < 200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
