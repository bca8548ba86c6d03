/*
 * Fetches the member list from /user/getMembers through the inherited request method, which sends
 * the request and reports back to the given listener. The response is parsed as HHModel<Members>.
 */
package com.galmenix.android.sdk.module.member.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;

import java.lang.reflect.Type;

public class HHMembersDC extends HHDataController<Members> {
    public HHMembersDC(Context context) {
        super(context);
    }

    public void getMembers(HHDataControllerListener listener) {
        GetMembersRequest req = new GetMembersRequest();
        request(req, listener);
    }

    static class GetMembersRequest extends BaseRequest {

        GetMembersRequest() {
            // No parameters are sent; both constructor arguments are null.
            super(null, null);
        }

        @Override
        public String getPath() {
            return "/user/getMembers";
        }

        @Override
        public Type getResponseType() {
            // The anonymous TypeToken subclass keeps the generic arguments that erasure would
            // otherwise drop, so Gson can build the nested Members type.
            return new TypeToken<HHModel<Members>>() {
            }.getType();
        }
    }
}
