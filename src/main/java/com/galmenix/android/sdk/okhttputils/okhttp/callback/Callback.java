package com.galmenix.android.sdk.okhttputils.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hears how a request made through OkHttpUtils ends. The reply is parsed on okhttp's thread; every
 * other method is called on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Runs on okhttp's thread. A throw here goes to onError, and onResponse is then not called.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    /**
     * Runs on the main thread with what parseNetworkResponse returned.
     */
    public abstract void onResponse(T response, int id);

    /** Share of the request body sent so far, 0 to 1, of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }
}
