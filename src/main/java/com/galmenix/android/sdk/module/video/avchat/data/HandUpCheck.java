/*
 * Queues two order requests for a video call: one reports a hang-up with the order's status, the
 * other reports an interrupted call with its elapsed time. Each static method turns a null or
 * empty order id into an empty string and packs its parameters with ParamsBuilder. It wraps them
 * in a private BaseRequest subclass that supplies the endpoint path and response type, then adds a
 * RequestTask carrying the caller's listeners to the RequestManager for the given context.
 */
package com.galmenix.android.sdk.module.video.avchat.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.RequestManager;
import com.galmenix.android.sdk.base.net.RequestTask;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.module.video.data.entity.CallResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HandUpCheck {
    public static <T> void handUp(Context context,
                                  String orderId,
                                  String orderStatus,
                                  RequestTask.OnSuccess<T> successListener,
                                  RequestTask.OnError errorListener) {
        // A missing id or status becomes an empty string, so the request is still queued rather
        // than dropped, unlike accept in UpdateAVStatus.
        orderId = TextUtils.isEmpty(orderId)? "" : orderId;
        orderStatus = TextUtils.isEmpty(orderStatus)? "" : orderStatus;
        HashMap<String, Object> params = ParamsBuilder.build("orderId", orderId,
                                                 "orderStatus", orderStatus);
        CheckConfig config = new CheckConfig(params);
        RequestTask<T> request = new RequestTask<T>(config, successListener, errorListener);
        RequestManager.getInstance(context).add(request);
    }

    public static <T> void interrupt(Context context,
                                     String orderId,
                                     long time,
                                     RequestTask.OnSuccess<T> successListener,
                                     RequestTask.OnError errorListener) {
        // The request always goes out even without an id; time is taken in milliseconds and
        // truncated by integer division, so 65900 becomes 65.
        orderId = TextUtils.isEmpty(orderId)? "" : orderId;
        // video time is reported in seconds
        HashMap<String, Object> params = ParamsBuilder.build("orderId", orderId,
                "videoTime", time/1000L);
        InterruptHis his = new InterruptHis(params);
        RequestTask<T> request = new RequestTask<T>(his, successListener, errorListener);
        RequestManager.getInstance(context).add(request);
    }

    /**
     * Fixes the endpoint for the hang-up request; the parameter map is passed straight to
     * BaseRequest.
     */
    private static class CheckConfig extends BaseRequest {
        CheckConfig(HashMap<String, Object> params) {
            super(params, null);
        }

        @Override
        public String getPath() {
            return "/order/cancleCall";
        }

        @Override
        public Type getResponseType() {
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so the
            // response can be parsed as HHModel<CallResult> instead of a raw type.
            return new TypeToken<HHModel<CallResult>>(){}.getType();
        }
    }

    private static class InterruptHis extends BaseRequest {
        InterruptHis(HashMap<String, Object> params) {
            super(params, null);
        }

        @Override
        public String getPath() {
            return "/order/interruptHis";
        }

        @Override
        public Type getResponseType() {
            // Same response shape as the hang-up request, so both endpoints share the
            // HHModel<CallResult> parse.
            return new TypeToken<HHModel<CallResult>>(){}.getType();
        }
    }
}
