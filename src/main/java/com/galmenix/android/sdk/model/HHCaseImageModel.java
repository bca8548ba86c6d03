package com.galmenix.android.sdk.model;

import java.io.Serializable;

/**
 * One photo of a call's medical record: the local path of the image, and whether the uploader
 * has sent it.
 */
public class HHCaseImageModel implements Serializable {
    /**
     * Holds the local file path. MRecordInfo matches the uploader's reports to it by exact text.
     */
    public String imageurl;
    /**
     * False until MRecordInfo.onSuccess sets it.
     */
    public boolean uploaded;

    /** The image shown in thumbnails: the local file itself. */
    public String getSmallUrl() {
        return imageurl;
    }

    public boolean haveUpload() {
        return uploaded;
    }
}
