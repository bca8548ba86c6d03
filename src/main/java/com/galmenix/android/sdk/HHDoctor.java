package com.galmenix.android.sdk;

/**
 * SDK-wide state that incoming calls and invites wait on.
 */
public class HHDoctor {

    /**
     * The SDK starts no main task of its own, so nothing is ever launching here and incoming
     * calls and invites are handled after their first 200 ms delay.
     */
    public static boolean isMainTaskLaunching() {
        // ExampleHost's 200 ms idleFor covers that delay.
        return false;
    }
}
