package com.galmenix.android.sdk;

/**
 * The SDK's resource ids under the names its code reads them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class HHResources {

    private HHResources() {
    }

    public static final class IdRes2 {
    }

    public static final class LayoutRes2 {
    }

    public static final class SdkStringIds {
    }

    public static final class StyleRes {
    }

    public static final class AnimRes {
    }

    public static final class DimenRes {
    }

    public static final class Drawable {
    }

    public static final class DrawableRes {
    }

    public static final class DrawableRes2 {
    }

    public static final class ColorRes2 {
    }
}
