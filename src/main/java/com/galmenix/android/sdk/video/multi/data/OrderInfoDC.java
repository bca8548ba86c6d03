/*
 * Fetches the details of one multi-party call order. getOrderInfo builds a request for the
 * order-info path, with the order id as its only parameter, and passes it and the caller's
 * listener to the inherited request method. The nested request class supplies that path and the
 * Gson type used to parse the reply as an HHModel wrapping MultiOrderInfo.
 */
package com.galmenix.android.sdk.video.multi.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.video.multi.entity.MultiOrderInfo;

import java.lang.reflect.Type;
import java.util.HashMap;

public class OrderInfoDC extends HHDataController<MultiOrderInfo> {

    public OrderInfoDC(Context context) {
        super(context);
    }

    public void getOrderInfo(String orderId, HHDataControllerListener listener){
        BaseRequest request = new OrderInfoRequest(ParamsBuilder.build("orderId", orderId));
        request(request, listener);
    }
    private class OrderInfoRequest extends BaseRequest {

        OrderInfoRequest(HashMap<String, Object> params) {
            super(params, null);
        }

        @Override
        public String getPath() {
            return "/order/info";
        }

        @Override
        public Type getResponseType() {
            // The anonymous TypeToken subclass keeps the generic type argument at runtime, which a
            // plain class literal would lose.
            return new TypeToken<HHModel<MultiOrderInfo>>() {
            }.getType();
        }
    }
}
