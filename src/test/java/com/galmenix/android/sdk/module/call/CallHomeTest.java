package com.galmenix.android.sdk.module.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.R;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.call.data.entity.CallMember;
import com.galmenix.android.sdk.module.member.MemberInfoAct;
import com.galmenix.android.sdk.uikit.adapter.BaseAdapter;
import com.galmenix.apiserver.Accounts;
import com.galmenix.apiserver.ApiServer;
import com.galmenix.apiserver.Family;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the member popup that SdkEntry.openHome shows, against a local ApiServer. Each test first
 * logs in a fresh account, then opens the popup, reads the CallMember rows of its RecyclerView and
 * clicks them. The rows are the account's own row, then the family members in the order they were
 * added, then an add-member row. A test checks where each click leads: a logged call, a confirm
 * dialog followed by MemberInfoAct, or MemberInfoAct with no user. The last test saves a member
 * through MemberInfoAct and sees it in a freshly opened popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHomeTest {

    private final ApiServer server = new ApiServer();
    private Accounts.User user;
    private Activity host;

    /**
     * Runs before each test. The account must exist on the server before login, and settle() waits
     * for the login request to finish.
     */
    @Before
    public void logIn() throws Exception {
        SdkEntry.init(RuntimeEnvironment.getApplication(), new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        server.accounts.add("9001", "13800000001");
        List<Boolean> done = new ArrayList<>();
        AccountController.login(RuntimeEnvironment.getApplication(), "13800000001", (ok, m) -> done.add(ok));
        RequestErrorTest.settle();
        // The server-side user is what family members are attached to.
        user = server.accounts.find("9001", "13800000001");
        // A bare Activity serves as the popup's host, and its shadow records the activities
        // started from the popup.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Stops the server and clears the base URL so the next test starts from its own server.
        server.stop();
        BaseConfig.setApiBaseUrl(null);
    }

    @Test
    public void openHomeListsTheMembersAndRoutesEachChoice() throws Exception {
        Family.Person lily = server.family.add(user, "Lily", "女", "2015-06-01");
        // This member is added with no sex and no birthday.
        Family.Person tom = server.family.add(user, "Tom", null, null);

        RecyclerView list = openHome();
        // The account's own row comes first, then the members in the order added, then the
        // add-member row.
        assertEquals("[本人, Lily, Tom, 添加成员]", names(list).toString());

        // Clicking the member at position 1 logs "HHCall.call" with that member's uuid under the
        // tag HHSDK.
        click(list, 1);
        assertTrue(ShadowLog.getLogsForTag("HHSDK").stream().anyMatch(l -> l.msg.equals("HHCall.call " + lily.uuid)));

        // Each click gets a freshly opened popup. The member at position 2 brings up a dialog
        // first, and confirming it opens MemberInfoAct with that member as the "HH.USER" extra.
        click(openHome(), 2);
        ok(ShadowDialog.getLatestDialog());
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberInfoAct.class.getName(), edit.getComponent().getClassName());
        assertEquals(tom.uuid, ((HHUserPro) edit.getSerializableExtra("HH.USER")).uuid);

        // The last row opens MemberInfoAct with no "HH.USER" extra.
        click(openHome(), 3);
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberInfoAct.class.getName(), add.getComponent().getClassName());
        assertNull(add.getSerializableExtra("HH.USER"));
    }

    @Test
    public void addMemberRowOpensTheEditorWhenThereAreNoMembersYet() throws Exception {
        // With no members, the add-member row moves up to position 1.
        RecyclerView list = openHome();
        assertEquals("[本人, 添加成员]", names(list).toString());
        click(list, 1);
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberInfoAct.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void memberEditorSavesANewMemberAndRefusesAnEmptyName() throws Exception {
        // Started without extras, the editor edits a new member.
        MemberInfoAct editor = Robolectric.buildActivity(MemberInfoAct.class).setup().get();
        // Saving with an empty name is refused with a toast.
        editor.findViewById(R.id.save_btn).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.name_text)).setText("Ann");
        // The sex choice opens a dialog whose content holds the options. The second child of the
        // first content child is the one clicked.
        editor.findViewById(R.id.sex_layout).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        // The birthday row opens a date dialog, which is accepted at its default date.
        editor.findViewById(R.id.birthday_layout).performClick();
        ok(ShadowDialog.getLatestDialog());
        // Saving sends the member to the server. settle() waits for the request, and the editor
        // finishes once the save has gone through.
        editor.findViewById(R.id.save_btn).performClick();
        RequestErrorTest.settle();
        assertTrue(editor.isFinishing());

        // A newly opened popup lists the saved member between the own row and the add-member row.
        assertEquals("[本人, Ann, 添加成员]", names(openHome()).toString());
    }

    private RecyclerView openHome() throws Exception {
        // Keeping the previous popup lets the assertNotSame check prove that openHome showed a new
        // one after its request was settled.
        PopupWindow before = popup();
        SdkEntry.openHome(host, null);
        RequestErrorTest.settle();
        assertNotSame(before, popup());
        return popup().getContentView().findViewById(R.id.recycler);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each adapter item is cast to CallMember to read its name.
        for (Object m : ((BaseAdapter<?>) list.getAdapter()).getItems()) names.add(((CallMember) m).getName());
        return names;
    }

    /** Presses the OK button of an AlertDialog or DatePickerDialog. */
    private static void ok(android.app.Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(RecyclerView list, int position) {
        // The RecyclerView only creates view holders after it is measured and laid out; without
        // this findViewHolderForAdapterPosition returns null. measure(0, 0) is an unspecified
        // spec, and the 1000 x 2000 layout gives room for the rows up to position 3.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
