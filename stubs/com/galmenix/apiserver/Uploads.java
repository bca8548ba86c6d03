// Part of the stand-in for the SDK's HTTP API server: the files uploaded to it.
package com.galmenix.apiserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** The uploaded files by the path the server gave them, in the order they came. */
public final class Uploads {

    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** /orderapp/file/file_upload_family: file_name, the file as the body; answers its path. */
    synchronized Object upload(ApiCall call) throws ApiError {
        String name = call.require("file_name");
        if (call.body.length == 0) throw ApiError.missing("file");
        String path = "/files/" + (files.size() + 1) + "/" + name;
        files.put(path, call.body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("filePath", path);
        return data;
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }
}
