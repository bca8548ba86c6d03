/*
 * Maps a tapped row position back to a user and routes it to one OnCallDialogListener callback.
 * Position 0 is the account holder. Position n from 1 up reads memberList at n-1, and anything
 * past the list is the add-member row. Multi-call mode accepts only account users and reports them
 * through onMultiCall; single mode picks between call, forced call and edit. Any exception is
 * logged and the CallManager singleton is reset.
 */
package com.galmenix.android.sdk.module.call.widget;

import android.content.Context;

import com.galmenix.android.sdk.HHResources.SdkStringIds;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.member.data.Members;
import com.galmenix.android.sdk.uikit.widget.CallTipHelper;

public class CallActionHandler {
    public static void handleMemberClick(Context ctx, int index, Members members, boolean isMultiCall, OnCallDialogListener listener) {
        HHUserPro user = null;
        try {
            // In multi-call mode the holder cannot be invited, so a tip is shown and user stays
            // null, which ends the method at the null check.
            if (index == 0) {
                if (isMultiCall) {
                    new CallTipHelper().showTip(ctx, "不可以邀请自己视频");
                } else {
                    if (members != null) user = members.user;
                }
            } else {
                if (members != null) {
                    // Example: index 3 with two members gives pos 2, which is past the list, so
                    // onAddMember fires and nothing else runs.
                    int pos = index - 1;
                    // a position past the member list, even an empty one, is the "add member" entry
                    if (!members.haveList() || pos >= members.memberList.size()) {
                        listener.onAddMember();
                        return;
                    }
                    user = members.memberList.get(pos);
                }
            }
            if (user == null) return;
            if (isMultiCall) {
                if (user.isAccount) {
                    if (listener != null) listener.onMultiCall(user);
                } else {
                    new CallTipHelper().showTip(ctx, ctx.getString(SdkStringIds.hp_multi_error_tips));
                }
                return;
            }
            // A user flagged by needAddInfo goes to a forced call by uuid when experimental mode
            // is on, and otherwise to the edit callback; any other user gets a plain call by uuid.
            if (user.needAddInfo()) {
                if (GlobalConfig.enableExperimental) {
                    if (listener != null) listener.onForceCall(user.uuid);
                } else {
                    if (listener != null) listener.onEdit(user);
                }
            } else {
                if (listener != null) listener.onCall(user.uuid);
            }
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a("DialogCallback error:" + ex.getMessage());
            CallManager.getInstance().reset();
        }
    }
}
