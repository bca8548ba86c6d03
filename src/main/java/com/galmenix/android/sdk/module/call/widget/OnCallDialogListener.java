package com.galmenix.android.sdk.module.call.widget;

import com.galmenix.android.sdk.module.account.HHUserPro;

/**
 * What the call member dialogs report: the member chosen and how, or that they were closed.
 */
public interface OnCallDialogListener {
    void onAddMember();

    void onDismiss();

    /**
     * The router sends this member to the edit prompt.
     */
    void onEdit(HHUserPro user);

    void onMultiCall(HHUserPro user);

    void onCall(long uuid);

    void onForceCall(long uuid);
}
