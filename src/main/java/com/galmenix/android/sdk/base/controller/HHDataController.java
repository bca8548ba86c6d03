package com.galmenix.android.sdk.base.controller;

import android.content.Context;

import com.galmenix.android.sdk.base.net.RequestManager;
import com.galmenix.android.sdk.base.net.RequestTask;
import com.galmenix.android.sdk.base.net.request.BaseRequest;

/**
 * Base of the data controllers: sends a request and keeps the data of its reply in mData before
 * the listener hears of the result.
 */
public abstract class HHDataController<T> {

    protected Context mContext;
    public T mData;

    public HHDataController(Context context) {
        mContext = context;
    }

    /**
     * The warning is suppressed because the task is built from a raw BaseRequest, so no compiler
     * check ties its reply type to T.
     */
    @SuppressWarnings("unchecked")
    protected void request(BaseRequest request, HHDataControllerListener listener) {
        RequestManager.getInstance(mContext).add(new RequestTask<T>(request, data -> {
            // mData is set before the listener runs, so onResult(true, null) can read it. Both run
            // on the main thread.
            mData = data;
            if (listener != null) listener.onResult(true, null);
        }, message -> {
            // On an error mData keeps whatever value it held before.
            if (listener != null) listener.onResult(false, message);
        }));
    }
}
