/*
 * Keeps the photos of one order in a list and mirrors the shared FileUploader's events onto them.
 * Each added photo is queued with the uploader under this order id. Progress, success and failure
 * reports are matched to a photo by its path, and reports for other paths are ignored. Every
 * change runs the registered Runnables. The constructor registers with the uploader, so release
 * must be called to unregister.
 */
package com.galmenix.android.sdk.module.medicRecord;

import android.text.TextUtils;

import com.galmenix.android.sdk.model.HHCaseImageModel;
import com.galmenix.android.sdk.module.uploader.FileUploader;
import com.galmenix.android.sdk.module.uploader.HHUploadListener;
import com.galmenix.android.sdk.module.uploader.HHUploadResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos taken in one call and how their upload goes; each change is told to the listeners.
 */
public class MRecordInfo implements HHUploadListener {
    private final ArrayList<HHCaseImageModel> photos = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private final String orderId;
    /**
     * uploadProgress and error describe only the latest upload, not each photo. Adding a photo
     * resets both.
     */
    private int uploadProgress;
    private boolean error;

    public MRecordInfo(String orderId) {
        this.orderId = orderId;
        FileUploader.getInstance().addListener(this);
    }

    /**
     * Adds a photo file of the call and sends it to the order's record.
     */
    public void addPhoto(String path) {
        HHCaseImageModel model = new HHCaseImageModel();
        model.imageurl = path;
        photos.add(model);
        // These are reset before notifying, so listeners show the new photo at 0 with no error.
        uploadProgress = 0;
        error = false;
        notifyChanged();
        // The order id is set again before each file because the uploader is shared, and another
        // record may have set its own id.
        FileUploader.getInstance().setOrderId(orderId);
        FileUploader.getInstance().addFile(path);
    }

    public ArrayList<HHCaseImageModel> getPhotos() {
        return photos;
    }

    public HHCaseImageModel getLastPhoto() {
        return photos.isEmpty() ? null : photos.get(photos.size() - 1);
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public boolean isError() {
        return error;
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void release() {
        listeners.clear();
        FileUploader.getInstance().removeListener(this);
    }

    @Override
    public void onSuccess(HHUploadResponse response) {
        HHCaseImageModel model = find(response.filePath);
        if (model == null) return;
        model.uploaded = true;
        // Success jumps the progress to 100 and clears an earlier error.
        uploadProgress = 100;
        error = false;
        notifyChanged();
    }

    @Override
    public void onFail(String msg, String url) {
        // A path not in this record belongs to another upload and is ignored.
        if (find(url) == null) return;
        error = true;
        notifyChanged();
    }

    @Override
    public void onProgress(int progress, String url) {
        if (find(url) == null) return;
        uploadProgress = progress;
        notifyChanged();
    }

    private HHCaseImageModel find(String path) {
        for (HHCaseImageModel model : photos) {
            // TextUtils.equals lets null match null. If the same path was added twice, the first
            // match wins.
            if (TextUtils.equals(model.imageurl, path)) return model;
        }
        return null;
    }

    private void notifyChanged() {
        // The loop runs over a copy, so a listener that adds a listener while running does not
        // break the iteration.
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
