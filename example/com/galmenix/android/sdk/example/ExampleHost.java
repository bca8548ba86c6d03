package com.galmenix.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.android.sdk.module.member.MemberInfoAct;
import com.galmenix.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host, run under Robolectric by `mvn -B -Pexample test`: ExampleApp has started the
 * SDK; this prints what the SDK then reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("SDK version: " + SdkEntry.getVersion());
        System.out.println("SDK initialized: " + SdkEntry.isSdkInitialized());
        System.out.println("Record URL: " + SdkEntry.getRecordUrl(app, "10001"));

        // Call home: the API stand-in's members in the call-home popup; a member added in the
        // member editor is listed the next time.
        ApiServer server = new ApiServer();
        BaseConfig.setApiBaseUrl(server.start());
        AccountController.login(app, "13800000001", (ok, message) -> System.out.println("Login: " + ok));
        RequestErrorTest.settle();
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
        RequestErrorTest.settle();
        System.out.println("Member editor saved Ann: " + editor.isFinishing());
        System.out.println("Call home shows: " + openHome(host));
        server.stop();
    }

    /** Opens the call-home popup and returns the rows it shows. */
    private static List<String> openHome(Activity host) throws InterruptedException {
        SdkEntry.openHome(host, null);
        RequestErrorTest.settle();
        RecyclerView list = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }
}
