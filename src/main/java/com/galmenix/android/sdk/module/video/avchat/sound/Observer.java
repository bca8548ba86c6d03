package com.galmenix.android.sdk.module.video.avchat.sound;

/**
 * Hears a command a controller sends to the call.
 */
public interface Observer {
    /**
     * command is the raw string the controller sent.
     */
    void onCommand(String command);
}
