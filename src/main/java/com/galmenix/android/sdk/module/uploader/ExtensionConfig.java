package com.galmenix.android.sdk.module.uploader;

/**
 * Gives the URL a file is uploaded to, in place of the SDK's own upload endpoint.
 */
public interface ExtensionConfig {
    /**
     * path is the local file; the returned URL receives the upload.
     */
    String getUploadUrl(String path);
}
