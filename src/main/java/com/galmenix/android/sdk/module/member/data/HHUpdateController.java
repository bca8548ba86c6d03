/*
 * Sends a member's fields to the server, creating a member through /user/addMember or changing one
 * through /user/updateMember. The caller builds the parameter map (MemberInfoAct puts in name,
 * sex, birthday and, for updates, uuid). Both requests pass through the inherited request method
 * together with the listener, and each response is parsed as HHModel<HHUserPro>.
 */
package com.galmenix.android.sdk.module.member.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.module.account.HHUserPro;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HHUpdateController extends HHDataController<HHUserPro> {
    public HHUpdateController(Context context) {
        super(context);
    }

    /**
     * The map goes into the request as it is; this controller adds no fields and checks none.
     */
    public void addMember(HashMap<String, Object> param, HHDataControllerListener listener) {
        AddMemberRequest req = new AddMemberRequest(param);
        request(req, listener);
    }

    /**
     * Identifying the member is up to the map, which must carry its uuid; nothing here adds one.
     */
    public void update(HashMap<String, Object> param, HHDataControllerListener listener){
        UpdateMemberRequest req = new UpdateMemberRequest(param);
        request(req, listener);
    }

    private class AddMemberRequest extends BaseRequest {

        AddMemberRequest(HashMap<String, Object> param) {
            super(param, null);
        }

        @Override
        public String getPath() {
            return "/user/addMember";
        }

        @Override
        public Type getResponseType() {
            // Creation answers with the same shape as an update: the server returns the member as
            // an HHUserPro.
            return new TypeToken<HHModel<HHUserPro>>() {
            }.getType();
        }
    }

    static class UpdateMemberRequest extends BaseRequest{

        UpdateMemberRequest(HashMap<String, Object> param) {
            super(param, null);
        }

        @Override
        public String getPath() {
            return "/user/updateMember";
        }

        @Override
        public Type getResponseType() {
            return new TypeToken<HHModel<HHUserPro>>() {
            }.getType();
        }
    }

}
