package com.galmenix.android.sdk.module.uploader;

/**
 * Hears the FileUploader's progress and results; url is the local path of the file.
 */
public interface HHUploadListener {
    void onSuccess(HHUploadResponse response);

    void onFail(String msg, String url);

    /**
     * Progress and failure carry the local path, so one listener can follow several files.
     */
    void onProgress(int progress, String url);
}
