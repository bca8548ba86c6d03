package com.galmenix.android.sdk.base.controller;

/**
 * Told once whether a data controller's request succeeded; errMsg says why it did not.
 */
public interface HHDataControllerListener {
    /**
     * errMsg is null when succeed is true. When succeed is false it may still be null if the reply
     * carried no message.
     */
    void onResult(boolean succeed, String errMsg);
}
