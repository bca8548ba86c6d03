/*
 * Marks an order as accepted by queuing one status-update request. accept builds parameters with
 * the fixed status "accept" and wraps them in the private UpdateOrderStatus request, which names
 * the endpoint and response type. It then adds a RequestTask with the caller's listeners to the
 * context's RequestManager.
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

public class UpdateAVStatus {
    public static <T> void accept(Context context,
                                  String orderId,
                                  RequestTask.OnSuccess<T> successListener,
                                  RequestTask.OnError errorListener) {
        // With a null or empty id the method returns before queuing anything, so neither listener
        // is ever called.
        if (TextUtils.isEmpty(orderId)) return;
        HashMap<String, Object> params = ParamsBuilder.build("orderId", orderId,
                                                 "status", "accept");
        UpdateOrderStatus config = new UpdateOrderStatus(params);
        RequestTask<T> request = new RequestTask<T>(config, successListener, errorListener);
        RequestManager.getInstance(context).add(request);
    }

    private static class UpdateOrderStatus extends BaseRequest {
        UpdateOrderStatus(HashMap<String, Object> params) {
            super(params, null);
        }

        @Override
        public String getPath() {
            return "/order/updateOrderStatus";
        }

        @Override
        public Type getResponseType() {
            // The TypeToken subclass preserves the generic type so the reply is parsed as
            // HHModel<CallResult>.
            return new TypeToken<HHModel<CallResult>>(){}.getType();
        }
    }
}
