/*
 * Defines the change-doctor feedback request, which carries only the order id. Its response is
 * read as an HHModel wrapping an empty model, so only the envelope holds data.
 */
package com.galmenix.android.sdk.module.video.data;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.model.HHEmptyModel;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;

import java.lang.reflect.Type;

public class ChangeDoctorRequest extends BaseRequest {
    public ChangeDoctorRequest(String orderId) {
        super(ParamsBuilder.build("orderId", orderId), null);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic type argument at run time for Gson. A
        // plain class literal would lose it.
        return new TypeToken<HHModel<HHEmptyModel>>(){}.getType();
    }

    @Override
    public String getPath() {
        return "/feedback/changeDoctor";
    }
}
