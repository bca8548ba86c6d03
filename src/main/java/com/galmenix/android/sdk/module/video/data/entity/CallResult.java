package com.galmenix.android.sdk.module.video.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What the server tells of a finished call: its order, the question to ask the user about it and
 * the tags the rating offers.
 */
public class CallResult implements Serializable {
    public String orderId;
    /**
     * The rating dialog shows this question with its two answers.
     */
    public Question question;
    public List<RateContent> rateContentList;
}
