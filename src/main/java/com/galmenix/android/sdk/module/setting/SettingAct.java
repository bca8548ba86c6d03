/*
 * Settings screen whose rows are rebuilt from membership data and the remote configuration. Each
 * onResume requests the user info again, but requests the remote config only while none is stored.
 * Each response stores its result and installs a new adapter over a freshly built list. A row
 * click routes by the row's type: address, order and archive rows open browser pages, and the code
 * row opens activation.
 */
package com.galmenix.android.sdk.module.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.base.user.UserSession;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.SDKRoute;
import com.galmenix.android.sdk.module.web.UrlBuilder;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.account.UserProRequest;
import com.galmenix.android.sdk.module.remoteConfig.RemoteConfig;
import com.galmenix.android.sdk.module.remoteConfig.RemoteConfigRequest;
import com.galmenix.android.sdk.uikit.HHActivity;
import com.galmenix.android.sdk.uikit.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingAct extends HHActivity {
    private RecyclerView recyclerView;
    /**
     * Stays null until the first config response, and once set it stops further config requests.
     */
    private RemoteConfig remoteConfig;
    private HHUserPro userPro;

    @Override
    protected int getLayoutId() {
        return HHResources.LayoutRes2.activity_hh_setting_layout;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(HHResources.IdRes2.toolbar);
        setupToolbar(toolbar);
        recyclerView = findViewById(HHResources.IdRes2.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first render happens before any response arrives, so the membership row shows the
        // no-membership text and the order and address rows are absent.
        refreshItems();
    }

    private void refreshItems() {
        // This check keeps a response that arrives before initView from touching a missing view.
        if (recyclerView != null) {
            SettingAdapter adapter = new SettingAdapter(buildItems());
            adapter.setOnItemClickListener((a,v,p) -> onItemClick(a,v,p));
            recyclerView.setAdapter(adapter);
        }
    }

    private void onItemClick(BaseAdapter adapter, View v, int position) {
        // The position indexes the adapter's own list. Section rows are clickable too, but their
        // type falls into the default case and does nothing.
        onItemSelected(((SettingItem) adapter.getItems().get(position)).getType());
    }

    private List<SettingItem> buildItems() {
        List<SettingItem> items = new ArrayList<>();
        // The numbers 100, 101 and 102 are view types that SettingAdapter maps to layouts: the
        // membership row, the arrow row and the section divider.
        SettingItem vip = new SettingItem(100, SettingType.VIP);
        if (userPro != null && userPro.product != null) {
            vip.setSubTitle(userPro.product.productStatusDescn);
        } else {
            vip.setSubTitle("没有开通会员");
        }
        items.add(vip);
        if (GlobalConfig.medicalEnabled) {
            items.add(new SettingItem(102, SettingType.SECTION));
            items.add(new SettingItem(101, SettingType.MEDIC));
        }
        // A divider always follows the membership row, or the archive row when that is enabled.
        items.add(new SettingItem(102, SettingType.SECTION));
        if (GlobalConfig.activateEnabled) {
            items.add(new SettingItem(101, SettingType.CODE));
        }
        // Order and address rows appear only when the loaded config enables drug purchase.
        if (remoteConfig != null && remoteConfig.isBuyDrug) {
            items.add(new SettingItem(101, SettingType.ORDER));
            items.add(new SettingItem(101, SettingType.ADDRESS));
        }
        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is fetched on every resume, so membership changes made on other screens show
        // up.
        loadUserInfo();
        loadRemoteConfig();
    }

    private void loadUserInfo() {
        NetClient.request(this, new UserProRequest(),
                (pro) -> onUserLoaded(pro),
                null);
    }

    private void onUserLoaded(HHUserPro pro) {
        this.userPro = pro;
        reload();
    }

    private void reload() {
        refreshItems();
    }

    private void loadRemoteConfig() {
        if (remoteConfig != null) return;
        NetClient.request(this, new RemoteConfigRequest(),
                (config) -> onRemoteConfigLoaded(config),
                null);
    }

    private void onRemoteConfigLoaded(RemoteConfig config) {
        this.remoteConfig = config;
        reload();
    }

    private void onItemSelected(SettingType type) {
        switch (type) {
            case ADDRESS:
                // These routes pass the current session token to the URL builder.
                SDKRoute.browser(this, "地址管理",UrlBuilder.addressUrl(UserSession.getUserToken(this)));
                break;
            case ORDER:
                SDKRoute.browser(this, "我的订单",UrlBuilder.orderUrl(UserSession.getUserToken(this)));
                break;
            case MEDIC:
                SDKRoute.browser(this, "档案库",UrlBuilder.medicRecordUrl(this));
                break;
            case CODE:
                SDKRoute.activate(this);
                break;
            default:
                break;
        }
    }
}
