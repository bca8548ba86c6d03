package com.galmenix.android.sdk.video.multi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmenix.android.sdk.base.BaseConfig;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.galmenix.android.sdk.module.call.multi.HHOverHearer;
import com.galmenix.android.sdk.module.video.viewModel.VideoViewModel;

/**
 * Opens the multi-party call screen: for an invite that passed InvitedCallHandler's checks, or for
 * a call this side ordered (CallManager).
 */
public class MultiCallLauncher {
    /**
     * The extra naming the other user of the call (MultiViewModel reads it).
     */
    public static final String KEY_HEARER = "hh.video.multi.hearer";

    /**
     * This side was invited by the hearer into the order's call with the doctor, so it answers
     * rather than calls.
     */
    public static void launchForDoctor(Context context, String orderId, HHDoctorInfo doctor,
                                       HHOverHearer hearer) {
        // Only the order, the doctor, the answering role and the hearer are set; there is no call
        // type or chat id.
        Bundle extras = new Bundle();
        extras.putString(VideoViewModel.KEY_ORDER_ID, orderId);
        extras.putSerializable(VideoViewModel.KEY_DOCTOR, doctor);
        extras.putBoolean(VideoViewModel.KEY_CALLER, false);
        extras.putSerializable(KEY_HEARER, hearer);
        launch(context, extras);
    }

    /**
     * Opens the screen with the extras of a call; as the caller (CallManager's order) it invites
     * the hearer and the doctor.
     */
    public static void launch(Context context, Bundle extras) {
        // Opened from the SDK's own application context, as IncomingCallHandler does.
        Context app = BaseConfig.getContext() != null ? BaseConfig.getContext() : context;
        // The screen class is fixed, and the extras decide whether it answers or calls.
        Intent intent = new Intent(app, HHMultiCallAct.class);
        intent.putExtras(extras);
        // Needed because the application context is not an activity, and starting an activity from
        // outside one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
