package com.galmenix.android.sdk.module.call;

/**
 * 呼叫入口。
 */
public class HHCall {

    /**
     * Handed to SdkEntry.openHome by the host.
     */
    public interface OnCallNext {
    }
}
