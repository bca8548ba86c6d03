package com.galmenix.android.sdk.module.video.data.entity;

import java.io.Serializable;

/**
 * A tag the rating offers: good ones for a full score, the others below it.
 */
public class RateContent implements Serializable {
    public String content;
    public boolean good;

    public boolean isGood() {
        return good;
    }
}
