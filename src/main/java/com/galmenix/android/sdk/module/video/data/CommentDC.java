/*
 * Sends the three kinds of user comment on a call. Each public method builds its parameters and
 * passes them to the inherited request method, with a CommentRequest that carries the endpoint
 * path. The reply is parsed as an HHModel wrapping HHEmptyModel, so the listener learns whether
 * the call worked and receives no data.
 */
package com.galmenix.android.sdk.module.video.data;

import android.content.Context;

import com.galmenix.android.sdk.base.controller.HHDataController;
import com.galmenix.android.sdk.base.controller.HHDataControllerListener;
import com.galmenix.android.sdk.base.model.HHEmptyModel;
import com.galmenix.android.sdk.base.model.HHModel;
import com.galmenix.android.sdk.base.net.request.BaseRequest;
import com.galmenix.android.sdk.base.utils.ParamsBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Sends what the user says of a call: the answer to its question, the rating, a complaint.
 */
public class CommentDC extends HHDataController<HHEmptyModel> {

    public CommentDC(Context context) {
        super(context);
    }

    public void create(String orderId, String questionId, String answer, HHDataControllerListener listener) {
        request(new CommentRequest("/comment/create",
                ParamsBuilder.build("orderId", orderId, "questionId", questionId, "answer", answer)), listener);
    }

    public void rate(String orderId, String content, int score, HHDataControllerListener listener) {
        // Unlike the other two calls, the score goes into the parameters as an int rather than a
        // String.
        request(new CommentRequest("/comment/rate",
                ParamsBuilder.build("orderId", orderId, "content", content, "score", score)), listener);
    }

    public void feedback(String orderId, String content, HHDataControllerListener listener) {
        request(new CommentRequest("/comment/feedback",
                ParamsBuilder.build("orderId", orderId, "content", content)), listener);
    }

    /**
     * One request class serves all three endpoints: the path is fixed for each instance when it is
     * built, and getPath simply returns it.
     */
    private static class CommentRequest extends BaseRequest<HHEmptyModel> {
        private final String path;

        CommentRequest(String path, HashMap<String, Object> params) {
            super(params, null);
            this.path = path;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Type getResponseType() {
            // The anonymous TypeToken subclass keeps the full generic type HHModel<HHEmptyModel>
            // at runtime, which Gson needs in order to parse the wrapped reply; a plain class
            // literal would lose the type argument.
            return new TypeToken<HHModel<HHEmptyModel>>() {
            }.getType();
        }
    }
}
