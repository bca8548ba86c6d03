/*
 * Fetches a QrCode for an order through the HHDataController request pipeline. A QrCodeRequest
 * carrying the orderId is passed to request, and the reply is parsed as HHModel<QrCode> and
 * delivered to the listener.
 */
package com.galmenix.android.sdk.module.uploader;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;

public class QrUploadDC extends HHDataController<QrCode> {
    public QrUploadDC(Context context) {
        super(context);
    }

    public void get(String orderId, HHDataControllerListener listener) {
        // The orderId is the only parameter sent.
        QrCodeRequest request = new QrCodeRequest(ParamsBuilder.build("orderId", orderId));
        request(request, listener);
    }

    public static class QrCodeRequest extends BaseRequest {
        QrCodeRequest(HashMap<String, Object> param) {
            super(param, null);
        }

        @Override
        public String getPath() {
            return "/order/getQrCode";
        }

        @Override
        public Type getResponseType() {
            // The anonymous TypeToken subclass keeps the generic type HHModel<QrCode> for Gson
            // parsing.
            return new TypeToken<HHModel<QrCode>>() {
            }.getType();
        }
    }
}
