package com.galmenix.android.sdk.module.video.rtc;

import android.view.View;

/**
 * Shows the local camera and a remote account's video.
 */
public interface Render {
    void showLocal();

    /**
     * VideoViewModel passes the doctor's login uuid as text.
     */
    void showRemote(String account);

    View getLocalView();

    View getRemoteView();
}
