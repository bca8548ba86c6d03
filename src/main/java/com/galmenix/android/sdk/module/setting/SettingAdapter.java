/*
 * Adapter that binds setting rows to three layouts chosen by each item's view type: 100, 101 or
 * 102.
 */
package com.galmenix.android.sdk.module.setting;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.adapter.BaseAdapter;
import com.galmenix.android.sdk.uikit.adapter.ItemViewHolder;

import java.util.List;

public final class SettingAdapter extends BaseAdapter<SettingItem> {
    SettingAdapter(List<SettingItem> mItems) {
        super(mItems);
    }

    @Override
    protected void initData() {
        mapViewTypeToLayout(100, HHResources.LayoutRes2.hh_setting_item_read_layout);
        mapViewTypeToLayout(101, HHResources.LayoutRes2.hh_setting_item_arrow_view);
        mapViewTypeToLayout(102, HHResources.LayoutRes2.hh_list_section_layout);
    }

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, SettingItem item) {
        // Section rows carry no name, icon or subtitle, so binding stops here. Other rows all set
        // these three views, including a null subtitle on rows that never received one.
        if (item.getItemType() == 102) return;
        holder.setText(HHResources.IdRes2.item_name, item.getName());
        holder.setImageRes(HHResources.IdRes2.item_icon, item.getIconRes());
        holder.setText(HHResources.IdRes2.sub_title, item.getSubTitle());
    }
}
