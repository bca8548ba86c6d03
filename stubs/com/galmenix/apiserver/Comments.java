// Part of the stand-in for the SDK's HTTP API server: what users said of their calls.
package com.galmenix.apiserver;

import java.util.ArrayList;
import java.util.List;

/** The answers, ratings and complaints sent for orders, in the order they came. */
public final class Comments {

    /** One thing said of an order; kind is "answer", "rate" or "feedback". */
    public static final class Comment {
        public final String kind;
        public final String orderId;
        public final String questionId;
        public final String content;
        public final int score;

        Comment(String kind, String orderId, String questionId, String content, int score) {
            this.kind = kind;
            this.orderId = orderId;
            this.questionId = questionId;
            this.content = content;
            this.score = score;
        }
    }

    private final List<Comment> comments = new ArrayList<>();

    /** /comment/create: orderId, questionId, answer. */
    synchronized Object create(ApiCall call) throws ApiError {
        comments.add(new Comment("answer", call.require("orderId"), call.require("questionId"),
                call.require("answer"), 0));
        return null;
    }

    /** /comment/rate: orderId, score 1 to 5, content (the chosen tags, may be empty). */
    synchronized Object rate(ApiCall call) throws ApiError {
        String orderId = call.require("orderId");
        int score;
        try {
            score = Integer.parseInt(call.require("score"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad score");
        }
        if (score < 1 || score > 5) throw new ApiError(400, "bad score");
        String content = call.param("content");
        comments.add(new Comment("rate", orderId, null, content == null ? "" : content, score));
        return null;
    }

    /** /comment/feedback: orderId, content (the complaint). */
    synchronized Object feedback(ApiCall call) throws ApiError {
        comments.add(new Comment("feedback", call.require("orderId"), null, call.require("content"), 0));
        return null;
    }

    public synchronized List<Comment> of(String orderId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.orderId.equals(orderId)) found.add(comment);
        }
        return found;
    }
}
