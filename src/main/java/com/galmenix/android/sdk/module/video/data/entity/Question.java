package com.galmenix.android.sdk.module.video.data.entity;

import java.io.Serializable;

/**
 * A question asked after a call, with its two answers.
 */
public class Question implements Serializable {
    /**
     * Sent back as questionId together with the chosen answer.
     */
    public String id;
    public String content;
    public String answerOne;
    public String answerTwo;
}
