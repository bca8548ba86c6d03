/*
 * Keeps one process-wide instance and hands each task the shared okhttp client and a main-thread
 * handler, so the task's callbacks run on the main thread.
 */
package com.galmenix.android.sdk.base.net;

import android.content.Context;

import com.galmenix.android.sdk.base.net.client.NetClient;
import com.galmenix.android.sdk.uikit.MainHandler;

/**
 * Sends request tasks on the SDK's shared HTTP client.
 */
public class RequestManager {

    private static RequestManager instance;
    private final Context context;

    private RequestManager(Context context) {
        this.context = context;
    }

    public static synchronized RequestManager getInstance(Context context) {
        // Stores the application context rather than the caller's, so the static instance keeps no
        // activity alive.
        if (instance == null) instance = new RequestManager(context.getApplicationContext());
        return instance;
    }

    public void add(RequestTask<?> task) {
        task.send(NetClient.getClient(), MainHandler.getMainHandler(context));
    }
}
