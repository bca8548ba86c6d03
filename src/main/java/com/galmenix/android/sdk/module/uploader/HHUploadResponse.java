package com.galmenix.android.sdk.module.uploader;

/**
 * The reply to an upload; FileUploader sets filePath to the local path of the file it sent.
 */
public class HHUploadResponse {
    /**
     * Local path, not a server one, so a listener can match the reply to its file.
     */
    public String filePath;
}
