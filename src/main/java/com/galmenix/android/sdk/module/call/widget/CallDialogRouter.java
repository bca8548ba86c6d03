package com.galmenix.android.sdk.module.call.widget;

import android.content.Context;

import com.galmenix.android.sdk.module.SDKRoute;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.call.HHCall;

/**
 * The SDK's own listener of the call member dialogs: calls go to HHCall, a member with missing
 * info to the edit prompt, the add-member row to the member editor.
 */
public class CallDialogRouter implements OnCallDialogListener {

    private final Context context;

    public CallDialogRouter(Context context) {
        this.context = context;
    }

    @Override
    public void onAddMember() {
        SDKRoute.editMember(context, null);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onEdit(HHUserPro user) {
        CallHelper.showEditMemberDialog(context, user);
    }

    /**
     * No code in the SDK invites a member into a call yet, so the choice is only logged.
     */
    @Override
    public void onMultiCall(HHUserPro user) {
        com.orhanobut.logger.Logger.a("multi call not offered: " + user.uuid);
    }

    @Override
    public void onCall(long uuid) {
        HHCall.getInstance(context).call(uuid);
    }

    @Override
    public void onForceCall(long uuid) {
        HHCall.getInstance(context).call(uuid);
    }
}
