package com.galmenix.android.sdk;

/**
 * Resource ids under the older holder name some classes read them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class SdkResources {

    private SdkResources() {
    }

    public static final class raw {
        public static final int calling = R.raw.calling;
        public static final int hangup = R.raw.hangup;
    }
}
