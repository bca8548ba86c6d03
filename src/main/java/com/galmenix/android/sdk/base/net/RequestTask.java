/*
 * Turns a BaseRequest into an okhttp call and sorts out the outcome. send builds the call from the
 * URL, the common headers and, for POST, an empty body, then queues it. okhttp answers on its own
 * thread through onResponse or onFailure. Both route to fail or to the success path, and each of
 * those posts to the handler that send stored.
 */
package com.galmenix.android.sdk.base.net;

import android.os.Handler;

import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request on its way: sent through okhttp, its reply read as an HHModel envelope; the data of
 * a successful envelope goes to the success callback, anything else to the error callback, both on
 * the main thread. Either callback may be null.
 */
public class RequestTask<T> implements Callback {

    public interface OnSuccess<T> {
        void onSuccess(T data);
    }

    public interface OnError {
        void onError(String message);
    }

    private final BaseRequest<T> request;
    private final OnSuccess<T> success;
    private final OnError error;
    private Handler mainHandler;

    public RequestTask(BaseRequest<T> request, OnSuccess<T> success, OnError error) {
        this.request = request;
        this.success = success;
        this.error = error;
    }

    /**
     * send must run before any callback, because onResponse and fail post to the mainHandler it
     * sets.
     */
    void send(OkHttpClient client, Handler mainHandler) {
        this.mainHandler = mainHandler;
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : NetHeaders.build().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (request.getMethod() == BaseRequest.POST) {
            // The parameters travel in the URL query, so the POST body is empty; a null media type
            // sends no Content-Type.
            builder.post(RequestBody.create(null, new byte[0]));
        }
        client.newCall(builder.build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(String.valueOf(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Try-with-resources closes the body on every path, including the early returns.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                fail("HTTP " + response.code());
                return;
            }
            // The reply is parsed with the type the request names. It must be an HHModel envelope
            // with status 200, for example {"status":200,"data":...}; any other status fails with
            // the envelope's message.
            HHModel<T> model = new Gson().fromJson(body.string(), request.getResponseType());
            if (model == null || !model.isSuccess()) {
                fail(model == null ? "empty reply" : model.message);
                return;
            }
            mainHandler.post(() -> {
                if (success != null) success.onSuccess(model.data);
            });
        } catch (Exception e) {
            // Parse errors end here, and so does a null body, which throws when string() is
            // called; they are reported through the exception's toString.
            fail(e.toString());
        }
    }

    private void fail(String message) {
        mainHandler.post(() -> {
            if (error != null) error.onError(message);
        });
    }
}
