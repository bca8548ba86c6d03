/*
 * Turns a Members record into the flat row list that the call pickers show: the account holder
 * first, then each family member in list order, then an optional add-member row. Each row carries
 * only a display name and a view type: 1000 for a person and 1001 for the add-member row.
 * MemberAdapter keys its styling on these types.
 */
package com.galmenix.android.sdk.module.call.data.entity;

import android.text.TextUtils;

import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.member.data.Members;
import com.galmenix.android.sdk.uikit.adapter.AdapterEntity;

import java.util.ArrayList;
import java.util.List;

public class CallMember implements AdapterEntity {
    private String name;
    private int type;

    public CallMember(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public static List<CallMember> buildMembers(Members members) {
        List<CallMember> list = new ArrayList<>();
        if (members != null && members.user != null) {
            String name = members.user.name;
            // A null or empty name falls back to a fixed placeholder label, so no row is ever
            // blank.
            if (TextUtils.isEmpty(name)) name = "本人";
            list.add(new CallMember(1000, name));
        }
        if ((members != null) && members.haveList()) {
            for (HHUserPro user : members.memberList) {
                String name = user.name;
                // Members without a name get a different placeholder from the one used for the
                // account holder.
                if (TextUtils.isEmpty(name)) name = "未知";
                list.add(new CallMember(1000, name));
            }
        }
        // 添加成员
        if (GlobalConfig.addMemberEnabled && !GlobalConfig.multiCallEnabled)
            list.add(new CallMember(1001, "添加成员"));
        // Example: a user plus two members, with add-member on and multi-call off, gives four
        // rows, the last of type 1001.
        return list;
    }
}
