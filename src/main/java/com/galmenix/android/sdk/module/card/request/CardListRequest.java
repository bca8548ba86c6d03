/*
 * Describes the card list request: the path it targets and how Gson should parse the reply.
 */
package com.galmenix.android.sdk.module.card.request;

import com.google.gson.reflect.TypeToken;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.module.card.entity.CardList;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CardListRequest extends BaseRequest {

    public CardListRequest(HashMap<String, Object> params) {
        super(params, null);
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic HHModel<CardList> type at runtime,
        // which erasure would otherwise drop.
        return new TypeToken<HHModel<CardList>>() {
        }.getType();
    }

    @Override
    public String getPath() {
        return "/informationFlow/list";
    }

}
