/*
 * Uploads queued file paths to the server one at a time and tells every registered listener about
 * progress, success and failure. addFile and addFiles append to pendingFiles and call uploadNext,
 * which starts the head of the queue only when no upload is running. The instance is its own HTTP
 * callback: onResponse or onError clears the uploading flag, then finishCurrent drops the finished
 * path and starts the next one. Paths that failed are collected in failedFiles, and a later
 * successful upload of the same path removes it from that list.
 */
package com.galmenix.android.sdk.module.uploader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmenix.android.sdk.base.net.NetHeaders;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.config.GlobalConfig;
import com.galmenix.android.sdk.okhttputils.okhttp.OkHttpUtils;
import com.galmenix.android.sdk.okhttputils.okhttp.callback.Callback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uploads queued files one after another and reports the results to the listeners.
 */
public class FileUploader extends Callback<HHUploadResponse> {
    /**
     * Lazily created shared instance, returned by getInstance under a class-level lock.
     */
    private static FileUploader instance;
    private Gson gson = new Gson();
    /**
     * True while a request is in flight, which keeps uploadNext from starting a second upload.
     */
    private boolean uploading;
    /**
     * Path of the file being uploaded now, which is used to label the listener callbacks.
     */
    private String currentPath;
    private ExtensionConfig uploadConfig;
    private ArrayList<String> pendingFiles = new ArrayList<>();
    //保存失败的文件列表
    private ArrayList<String> failedFiles = new ArrayList<>();
    /**
     * Sixty seconds, applied to the connect, read and write timeouts of each upload.
     */
    private long timeoutMillis = 60 * 1000L;
    private ArrayList<HHUploadListener> listeners = new ArrayList<>();
    /**
     * When set, it is sent as an extra orderId parameter in the default upload URL.
     */
    private String orderId;

    public static FileUploader getInstance() {
        synchronized (FileUploader.class) {
            if (instance == null) instance = new FileUploader();
            return instance;
        }
    }

    public void setOrderId(String id) {
        orderId = id;
    }

    public synchronized void clearOrderId() {
        orderId = null;
    }

    public void addListener(HHUploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HHUploadListener listener) {
        listeners.remove(listener);
    }

    public void addFiles(List<String> paths) {
        synchronized (this) {
            pendingFiles.addAll(paths);
            uploadNext();
        }
    }

    public void addFile(String path) {
        synchronized (this) {
            pendingFiles.add(path);
            uploadNext();
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes.
     */
    public List<String> getFailedFiles() {
        return failedFiles;
    }

    /**
     * The head of the queue stays in pendingFiles during its upload and is removed only by
     * finishCurrent.
     */
    private void uploadNext() {
        if (pendingFiles.isEmpty()) return;
        if (uploading) return;

        synchronized (this) {
            uploadFile(pendingFiles.get(0));
        }
    }

    private void setUploading(boolean uploading){
        synchronized (this){
            this.uploading = uploading;
        }
    }

    private void uploadFile(String path) {
        String url;
        // If uploadConfig is set, it supplies the URL for the path. Otherwise the URL comes from
        // FileUploadRequest with the parameters built here.
        if (uploadConfig != null)
            url = uploadConfig.getUploadUrl(path);
        else url = new FileUploadRequest(buildParams(path)).getUrl();

        currentPath = path;
        // The flag is set before execute, so any addFile call made during the request only queues
        // its path.
        setUploading(true);

        if (GlobalConfig.debugMode)
            Logger.a(url, new Object[0]);

        OkHttpUtils.postFile().url(url)
                .headers(NetHeaders.build())
                .file(new File(path))
                .build().connTimeOut(timeoutMillis).readTimeOut(timeoutMillis).writeTimeOut(timeoutMillis)
                .execute(this);
    }

    //region Callback
    @Override
    public HHUploadResponse parseNetworkResponse(Response response, int id) throws Exception {
        String msg = response.body().string();
        if (GlobalConfig.debugMode)
            Logger.a(msg, new Object[0]);
        return gson.fromJson(msg, HHUploadResponse.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        for (HHUploadListener listener : listeners) {
            // Failed files are not retried: the path is recorded, and the queue moves on to the
            // next file.
            listener.onFail(e.getMessage(), currentPath);
        }
        failedFiles.add(currentPath);

        setUploading(false);
        finishCurrent();
    }

    @Override
    public void onResponse(HHUploadResponse response, int id) {
        // Stamps the response with the local path so that listeners can tell which file it belongs
        // to.
        response.filePath = currentPath;
        failedFiles.remove(currentPath);
        for (HHUploadListener listener : listeners) {
            listener.onSuccess(response);
        }

        setUploading(false);
        finishCurrent();
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        for (HHUploadListener listener : listeners) {
            // The fraction is scaled and truncated, so a progress value of 0.456 is reported as
            // 45.
            listener.onProgress((int) (100 * progress), currentPath);
        }
    }
    //endregion

    private void finishCurrent(){
        synchronized (this){
            if (currentPath != null) {
                // Removes the first occurrence of the path, which is the head that was just
                // uploaded, so duplicates queued later still upload.
                pendingFiles.remove(currentPath);
                currentPath = null;
            }
            uploadNext();
        }
    }

    private HashMap<String, Object> buildParams(String path) {
        if (TextUtils.isEmpty(path))
            return new HashMap<>();
        File file = new File(path);
        if (TextUtils.isEmpty(orderId)) {
            // The orderId parameter is added only when orderId is non-empty.
            return ParamsBuilder.build("file_name", file.getName(), "last", getLastIndex());
        } else {
            return ParamsBuilder.build("file_name", file.getName(), "last", getLastIndex(), "orderId", orderId);
        }
    }

    private int getLastIndex() {
        // Counts the other pending files: with three queued including the current one it gives 2,
        // and with only the current one it gives 0.
        return (pendingFiles == null || pendingFiles.isEmpty()) ?
                0 : pendingFiles.size() - 1;
    }
}
