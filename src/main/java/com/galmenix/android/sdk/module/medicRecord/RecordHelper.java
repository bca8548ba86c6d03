package com.galmenix.android.sdk.module.medicRecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photos a call takes: the camera app hands each back as data, it is kept in a file of the
 * call and added to the record, which uploads it to the order the activity was started for.
 */
public class RecordHelper {
    /**
     * onPhotos ignores results with any other request code.
     */
    private static final int REQUEST_TAKE_PHOTO = 11;

    private final Activity mActivity;
    private MRecordInfo mRecords;
    private Runnable mCallback;
    private Runnable mOnOpenCamera;
    private String mTakePath;

    public RecordHelper(Activity activity) {
        mActivity = activity;
    }

    /** Told after a photo has been added to the record. */
    public void setCallback(Runnable callback) {
        mCallback = callback;
    }

    /** Told when the camera is about to be opened. */
    public void setOnOpenCamera(Runnable onOpenCamera) {
        mOnOpenCamera = onOpenCamera;
    }

    public MRecordInfo getMRecords() {
        // Created once, on first use, for the activity's "ORDER_ID" extra; null if the extra is
        // absent.
        if (mRecords == null) mRecords = new MRecordInfo(mActivity.getIntent().getStringExtra("ORDER_ID"));
        return mRecords;
    }

    public void takePhoto() {
        if (mOnOpenCamera != null) mOnOpenCamera.run();
        // No EXTRA_OUTPUT is passed, so the camera returns a small bitmap in the "data" extra,
        // which onPhotos writes to this path.
        mTakePath = new File(mActivity.getCacheDir(), "hh_photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        try {
            // Without a camera app the start throws; it is logged, and the path stays set.
            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            Logger.a("take photo error:" + e.getMessage());
        }
    }

    public void onPhotos(int requestCode, int resultCode, Intent data) {
        // Skips other requests, a cancelled camera, a missing result and a result with no pending
        // path.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != Activity.RESULT_OK || data == null || mTakePath == null) return;
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        // JPEG at quality 90; try-with-resources closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream(mTakePath)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.a("save photo error:" + e.getMessage());
            return;
        }
        getMRecords().addPhoto(mTakePath);
        // Cleared, so a repeated result is not added twice.
        mTakePath = null;
        if (mCallback != null) mCallback.run();
    }

    /** The file of the photo being taken, kept while the camera app is open. */
    public String getTakePath() {
        return mTakePath;
    }

    /**
     * Sets a path from getTakePath again, so a result arriving after the helper was recreated is
     * still saved.
     */
    public void resumePath(String path) {
        mTakePath = path;
    }

    public void release() {
        // Only a record that was created holds an uploader listener to release.
        if (mRecords != null) mRecords.release();
    }
}
