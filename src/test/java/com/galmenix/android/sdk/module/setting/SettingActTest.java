/*
 * Drives the settings screen under Robolectric against a local ApiServer and checks which rows
 * SettingAct lists for a logged-in member. It also checks what tapping a row opens. Before each
 * test the member logs in through AccountController. openRows then builds a fresh SettingAct,
 * waits for its requests and flattens the adapter's items into strings, so each assertion compares
 * a whole row list. After each test the server stops, the base URL is cleared and
 * GlobalConfig.medicalEnabled goes back to true, because one test turns it off.
 */
package com.galmenix.android.sdk.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.base.net.RequestErrorTest;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.config.HHSDKOptions;
import com.galmenix.android.sdk.module.SdkEntry;
import com.galmenix.android.sdk.module.account.AccountController;
import com.galmenix.android.sdk.module.web.UrlBuilder;
import com.galmenix.android.sdk.module.web.WebAct;
import com.galmenix.apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    /**
     * The Robolectric application context; SDK init, login and the session token read in the
     * tapping test all use it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    private RecyclerView recycler;

    @Before
    public void logIn() throws Exception {
        // SDK init runs first, then the base URL points its requests at this test's server.
        SdkEntry.init(context, new HHSDKOptions("9001"));
        BaseConfig.setApiBaseUrl(server.start());
        // Registers the phone number under the "9001" options so the login below can succeed.
        server.accounts.add("9001", "13800000001");
        List<Boolean> results = new ArrayList<>();
        AccountController.login(context, "13800000001", (ok, msg) -> results.add(ok));
        // Login answers asynchronously; settle waits for the request and its callback, so results
        // holds the one outcome.
        RequestErrorTest.settle();
        // A failed login fails setup here instead of showing up later as a wrong row list.
        assertEquals("[true]", results.toString());
    }

    @After
    public void stop() {
        server.stop();
        BaseConfig.setApiBaseUrl(null);
        // Restores the flag the VIP test clears, so tests that run after it see the default again.
        GlobalConfig.medicalEnabled = true;
    }

    @Test
    public void aMemberWithoutVipGetsTheDrugRowsByDefault() throws Exception {
        // An empty string is a SECTION separator and "null" is a row with no subtitle; without a
        // product the first row shows the no-membership text, and the 我的订单 and 地址管理 rows follow.
        assertEquals("[会员有效期 没有开通会员, , 档案库 null, , 激活码激活 null, 我的订单 null, 地址管理 null]",
                openRows().toString());
    }

    @Test
    public void aVipMemberWithoutDrugBuyingAndATapOpensTheTappedRow() throws Exception {
        // Giving the account a product makes the first row show that expiry text as its subtitle.
        server.accounts.setProduct("9001", "13800000001", "有效期至2030-01-01");
        server.configs.set("9001", "isBuyDrug", false);
        // With isBuyDrug false, the 我的订单 and 地址管理 rows are gone from the end of the list.
        assertEquals("[会员有效期 有效期至2030-01-01, , 档案库 null, , 激活码激活 null]", openRows().toString());

        server.configs.set("9001", "isBuyDrug", true);
        // With medicalEnabled false, the 档案库 row and one separator drop out even though the server
        // config is unchanged.
        GlobalConfig.medicalEnabled = false;
        List<String> rows = openRows();
        assertEquals("[会员有效期 有效期至2030-01-01, , 激活码激活 null, 我的订单 null, 地址管理 null]", rows.toString());
        // RecyclerView creates view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // The position comes from the row list, which follows adapter order because openRows walks
        // getItems in order.
        recycler.findViewHolderForAdapterPosition(rows.indexOf("地址管理 null")).itemView.performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), browser.getComponent().getClassName());
        // The address page URL is built from the session token, so the extra must equal addressUrl
        // for the current token.
        assertEquals(UrlBuilder.addressUrl(UserSession.getUserToken(context)), browser.getStringExtra(WebAct.EXTRA_URL));
        // Starts WebAct from the captured intent and checks that its web view never loads mixed
        // HTTP content.
        WebView page = Robolectric.buildActivity(WebAct.class, browser).setup().get().findViewById(HHResources.IdRes2.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    /** Opens the screen, lets it load from the API stand-in, and lists its rows as "name subtitle". */
    private List<String> openRows() throws InterruptedException {
        // Each call builds and resumes a new SettingAct, so config changes made since the last
        // call are picked up; settle then waits for its API loads.
        SettingAct act = Robolectric.buildActivity(SettingAct.class).setup().get();
        RequestErrorTest.settle();
        // Kept in the field so the tapping test can lay out and click the list of the last opened
        // screen.
        recycler = act.findViewById(HHResources.IdRes2.recycler);
        List<String> rows = new ArrayList<>();
        for (SettingItem item : ((SettingAdapter) recycler.getAdapter()).getItems()) {
            // SECTION items map to empty strings; every other item maps to name, a space and
            // subtitle, where a missing subtitle prints as null.
            rows.add(item.getType() == SettingType.SECTION ? "" : item.getName() + " " + item.getSubTitle());
        }
        return rows;
    }
}
