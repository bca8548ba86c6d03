/*
 * Shared helpers for the call pickers. One sets up the protocol text so that a tap opens the
 * agreement page in the SDK browser. The other asks the user to confirm before opening the edit
 * screen for a member who needs more information.
 */
package com.galmenix.android.sdk.module.call.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galmenix.android.sdk.HHResources.SdkStringIds;
import com.galmenix.android.sdk.HHResources.StyleRes;
import com.galmenix.android.sdk.base.utils.StringUtils;
import com.galmenix.android.sdk.module.SDKRoute;
import com.galmenix.android.sdk.module.account.HHUserPro;

public final class CallHelper {
    static void setupProtocolText(TextView tv) {
        if (tv == null) return;
        // The string resource is run through StringUtils.toStyledText before display, and the
        // whole text view acts as one link to the agreement page.
        tv.setText(StringUtils.toStyledText(tv.getContext().getString(SdkStringIds.hh_call_protocol_str)));
        tv.setOnClickListener(v -> openProtocol(v));
    }

    private static void openProtocol(View v) {
        SDKRoute.browser(v.getContext(), "https://health.example/patient_web/agreement/index.html");
    }

    public static void showEditMemberDialog(Context ctx, HHUserPro user) {
        try {
            // The dialog cannot be cancelled, so it closes only through one of its two buttons.
            new AlertDialog.Builder(ctx, StyleRes.hh_sdk_dialog)
                    .setMessage(SdkStringIds.hh_alert_edit_member)
                    .setNegativeButton(SdkStringIds.hh_cancel, (di, i) -> onEditCancel(di, i))
                    .setPositiveButton(SdkStringIds.hh_alert_edit_confirm, (di, i) -> onEditConfirm(ctx, user, di, i))
                    .setCancelable(false)
                    .show();
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.a(ex.getMessage());
            // If building or showing the dialog throws, the confirmation step is skipped and the
            // edit screen opens directly.
            SDKRoute.editMember(ctx, user);
        }
    }

    private static void onEditCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void onEditConfirm(Context ctx, HHUserPro user, DialogInterface dialogInterface, int i) {
        // The dialog is closed before routing, so it does not stay on screen behind the edit
        // screen.
        dialogInterface.dismiss();
        SDKRoute.editMember(ctx, user);
    }
}
