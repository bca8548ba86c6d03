package com.galmenix.android.sdk.module.video.avchat.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.core.net.ApiRequest;
import com.galmenix.android.sdk.core.net.ApiRequestConfig;
import com.galmenix.android.sdk.core.net.RequestManager;
import com.galmenix.android.sdk.core.net.volley.Response;
import com.galmenix.android.sdk.model.HHModel;
import com.galmenix.android.sdk.utils.Maps;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UpdateAVStatus {
    /**
     * Marks the order as accepted on the server through the request queue. The result is parsed as
     * HHModel<CallResult>.
     */
    public static <T> void accept(Context context,
                                  String orderId,
                                  Response.Listener<T> successListener,
                                  Response.ErrorListener errorListener) {
        // Unlike HandUpCheck, an empty or null orderId sends nothing at all, and neither listener
        // is ever called, so callers get no callback in that case.
        if (TextUtils.isEmpty(orderId)) return;
        HashMap<String, Object> params = Maps.of("orderId", orderId,
                                                 "status", "accept");
        // The status is always the fixed value "accept"; no other status can be sent from here.
        UpdateOrderStatus config = new UpdateOrderStatus(params);
        ApiRequest<T> request = new ApiRequest<T>(config, successListener, errorListener);
        RequestManager.getInstance(context).add(request);
    }

    private static class UpdateOrderStatus extends ApiRequestConfig {
        UpdateOrderStatus(HashMap<String, Object> params) {
            super(params, null);
        }

        @Override
        public String serverApiPath() {
            return "/order/updateOrderStatus";
        }

        @Override
        public Type parserJsonType() {
            return new TypeToken<HHModel<CallResult>>(){}.getType();
        }
    }
}
