package com.galmenix.android.sdk.module.video.avchat.data;

import android.content.Context;

import com.galmenix.android.sdk.model.HHCaseImageModel;
import com.galmenix.android.sdk.module.medicRecord.MRecordInfo;

/**
 * Tells how the sending of the call's latest photo to the doctor ends: the record uploads it to
 * its order, and the listener hears once whether that worked.
 */
public class SendImagesDC {

    public interface OnSendListener {
        void onResult(boolean success, String message);
    }

    public SendImagesDC(Context context) {
    }

    public void sendPhotos(String orderId, MRecordInfo record, OnSendListener listener) {
        HHCaseImageModel photo = record.getLastPhoto();
        // With no photo nothing is sent and the listener never hears.
        if (photo == null) return;
        // An array so the lambda can change it; the listener hears at most once however often the
        // record notifies.
        boolean[] told = {false};
        record.addListener(() -> {
            // Notifications before the photo is uploaded or the record errs are ignored.
            if (told[0] || !(photo.uploaded || record.isError())) return;
            told[0] = true;
            listener.onResult(photo.uploaded, photo.uploaded ? null : "图片发送失败");
        });
    }
}
