/*
 * Builds one OkHttpClient lazily under the class lock and reuses it for every request. request
 * wraps the two callbacks in a RequestTask and passes it to RequestManager.
 */
package com.galmenix.android.sdk.base.net.client;

import android.content.Context;

import com.galmenix.android.sdk.base.net.RequestManager;
import com.galmenix.android.sdk.base.net.RequestTask;
import com.galmenix.android.sdk.base.net.request.BaseRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's HTTP client, and the short way to send a request with two callbacks.
 */
public final class NetClient {

    private static OkHttpClient client;

    private NetClient() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Allows 15 seconds to connect and 30 to read. A stall past either limit reaches
            // onFailure as an IOException.
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public static <T> void request(Context context, BaseRequest<T> request,
                                   RequestTask.OnSuccess<T> success, RequestTask.OnError error) {
        RequestManager.getInstance(context).add(new RequestTask<>(request, success, error));
    }
}
