/*
 * Marks an order as accepted. acceptOrder builds orderId and status "accept" parameters for the
 * order-status update path and queues the task on the shared RequestManager. It passes no
 * callbacks, so the CallResult response is not read here.
 */
package com.galmenix.android.sdk.module.video.data;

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

public class OrderStatusHelper {

    public static void acceptOrder(Context context, String orderId) {
        // A null or empty id returns early, and nothing is queued.
        if (TextUtils.isEmpty(orderId)) return;
        UpdateOrderStatusRequest request = new UpdateOrderStatusRequest(ParamsBuilder
                .build("orderId", orderId, "status", "accept"));
        // Both callbacks are null, so the caller does not learn the outcome. The method returns as
        // soon as the task is added.
        RequestTask task = new RequestTask<>(request, null, null);
        RequestManager.getInstance(context).add(task);
    }

    /**
     * Private to this helper, so acceptOrder is its only user. It takes prebuilt parameters and
     * types its response as HHModel<CallResult>.
     */
    private static class UpdateOrderStatusRequest extends BaseRequest {
        UpdateOrderStatusRequest(HashMap<String, Object> reqParams) {
            super(reqParams, null);
        }

        @Override
        public Type getResponseType() {
            return new TypeToken<HHModel<CallResult>>() {
            }.getType();
        }

        @Override
        public String getPath() {
            return "/order/updateOrderStatus";
        }
    }
}
