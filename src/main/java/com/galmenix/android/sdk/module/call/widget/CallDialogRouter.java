package com.galmenix.android.sdk.module.call.widget;

import android.content.Context;

import com.galmenix.android.sdk.module.SDKRoute;
import com.galmenix.android.sdk.module.account.HHUserPro;
import com.galmenix.android.sdk.module.call.CallManager;
import com.galmenix.android.sdk.module.call.HHCall;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;

/**
 * The SDK's own listener of the call member dialogs: calls go to HHCall (a multi-party one to
 * CallManager), a member with missing info to the edit prompt, the add-member row to the member
 * editor.
 */
public class CallDialogRouter implements OnCallDialogListener {

    private final Context context;

    public CallDialogRouter(Context context) {
        // Every route below starts from this context.
        this.context = context;
    }

    @Override
    public void onAddMember() {
        // A null user opens the editor empty, to add a member.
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
     * The member, who has an account of their own, is invited with the doctor into a multi-party
     * call on an order for the member.
     */
    @Override
    public void onMultiCall(HHUserPro user) {
        HHOverHearer hearer = new HHOverHearer();
        // Only uuid and name are set; photourl and the signalling ids stay null.
        hearer.uuid = user.uuid;
        hearer.name = user.name;
        // Goes to CallManager directly because HHCall.call takes no hearer.
        CallManager.getInstance().startCall(context, user.uuid, hearer);
    }

    @Override
    public void onCall(long uuid) {
        HHCall.getInstance(context).call(uuid);
    }

    @Override
    public void onForceCall(long uuid) {
        // Same path as onCall, so CallManager's busy check still applies.
        HHCall.getInstance(context).call(uuid);
    }
}
