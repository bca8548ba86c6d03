package com.galmenix.android.sdk.listener;

import com.galmenix.android.sdk.model.HHCallInfo;

/**
 * A call listener that also hears of the doctor found, errors and the doctor's agreement.
 */
public interface HHCallExListener extends HHCallListener {
    /**
     * Gives the doctor's name and photo for the calling screen.
     */
    void onLoadDoctor(HHCallInfo info);

    void onCallError(String message);

    void onDoctorAgree();
}
