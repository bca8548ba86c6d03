package com.galmenix.android.sdk.listener;

/**
 * Told once how HHNIMAccount.loginWithAccount ended.
 */
public interface HHLoginListener {
    void onSuccess();

    void onError(String message);
}
