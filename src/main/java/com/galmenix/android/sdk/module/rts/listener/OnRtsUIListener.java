package com.galmenix.android.sdk.module.rts.listener;

import android.view.View;

import com.galmenix.android.sdk.module.rts.widget.RTSWindow;

/**
 * The screen that hosts a doodle session: it makes the window, gives the view the window shows
 * over and the doctor's account whose video the window shows, and hears of hang-up and close.
 */
public interface OnRtsUIListener {
    RTSWindow createRtsWindow();

    View getParentView();

    String getDoctorAccount();

    /**
     * Heard when the call is hung up; closing only the doodle session is heard in onClose.
     */
    void onHangup();

    void onClose();
}
