/*
 * Describes the family file upload endpoint: a path, a base URL, no typed response and no signing.
 * FileUploader builds its default upload URL from it.
 */
package com.galmenix.android.sdk.module.uploader;

import com.galmenix.android.sdk.base.net.request.BaseRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

 class FileUploadRequest extends BaseRequest {
    FileUploadRequest(HashMap<String, Object> param) {
        super(param, null);
    }

    @Override
    public String getPath() {
        return "/file/file_upload_family";
    }

    @Override
    public Type getResponseType() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return "https://sec.service.example/orderapp";
    }

    @Override
    public boolean needSign() {
        return false;
    }
}
