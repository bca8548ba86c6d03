/*
 * Binds CallMember rows to a single item layout. Both view types 1000 and 1001 map to the same
 * layout, so the add-member row differs from a person row only by its text color.
 */
package com.galmenix.android.sdk.module.call.widget;

import androidx.annotation.NonNull;

import com.galmenix.android.sdk.HHResources.ColorRes2;
import com.galmenix.android.sdk.HHResources.IdRes2;
import com.galmenix.android.sdk.HHResources.LayoutRes2;
import com.galmenix.android.sdk.module.call.data.entity.CallMember;
import com.galmenix.android.sdk.uikit.adapter.BaseAdapter;
import com.galmenix.android.sdk.uikit.adapter.ItemViewHolder;

import java.util.List;

public class MemberAdapter extends BaseAdapter<CallMember> {

    MemberAdapter(List<CallMember> items) {
        super(items);
    }

    @Override
    protected void initData() {
        // Each type that buildMembers can produce must be mapped here, so both types are
        // registered.
        mapViewTypeToLayout(1000, LayoutRes2.hh_call_member_item_layout);
        mapViewTypeToLayout(1001, LayoutRes2.hh_call_member_item_layout);
    }

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, CallMember data) {
        holder.setText(IdRes2.name, data.getName());
        // Type 1001 is the add-member row built by CallMember.buildMembers and gets the
        // hp_sdk_blue color; every other row uses hp_black_33.
        if (data.getItemType() == 1001) {
            holder.setTextColorRes(IdRes2.name, ColorRes2.hp_sdk_blue);
        } else {
            holder.setTextColorRes(IdRes2.name, ColorRes2.hp_black_33);
        }
    }
}
