/*
 * Posts a doctor's uuid and an order id to /doctor/simpleDetail and parses the reply as
 * HHModel<HHDoctorInfo>. VideoViewModel reads detail.mData inside the listener callback after a
 * transfer, so the loaded doctor has to be read from there once the request has answered.
 */
package com.galmenix.android.sdk.module.video.data;

import android.content.Context;

import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.galmenix.android.sdk.module.call.data.entity.HHDoctorInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Loads the doctor of an order by the doctor's uuid; the doctor is kept in mData.
 */
public class DoctorDetailDC extends HHDataController<HHDoctorInfo> {

    public DoctorDetailDC(Context context) {
        super(context);
    }

    public void simpleDetail(long uuid, String orderId, HHDataControllerListener listener) {
        // The uuid is sent under the key doctorUuid, next to the order id.
        request(new DoctorDetailRequest(ParamsBuilder.build("doctorUuid", uuid, "orderId", orderId)), listener);
    }

    private static class DoctorDetailRequest extends BaseRequest<HHDoctorInfo> {
        DoctorDetailRequest(HashMap<String, Object> params) {
            super(params, null);
        }

        @Override
        public String getPath() {
            return "/doctor/simpleDetail";
        }

        @Override
        public Type getResponseType() {
            // The anonymous TypeToken keeps the generic type HHModel<HHDoctorInfo> at runtime, so
            // Gson can parse the wrapped doctor.
            return new TypeToken<HHModel<HHDoctorInfo>>() {
            }.getType();
        }
    }
}
