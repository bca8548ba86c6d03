/*
 * Single-method callback that hands over a doctor for a transfer.
 */
package com.galmenix.android.sdk.module.video.avchat.viewModel;

import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;

public interface OnTransferCallback {
    void transfer(HHDoctorInfo doctor);
}
