package com.galmenix.android.sdk;

/**
 * The SDK's resource ids under the names its code reads them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class HHResources {

    private HHResources() {
    }

    public static final class IdRes2 {
        public static final int canvas_image = R.id.canvas_image;
        public static final int hh_loading = R.id.hh_loading;
        public static final int hh_state_text = R.id.hh_state_text;
        public static final int hh_loading_state_layout = R.id.hh_loading_state_layout;
        public static final int hh_rts_bottom_layout = R.id.hh_rts_bottom_layout;
        public static final int hh_hang_up = R.id.hh_hang_up;
        public static final int hh_doctor_render = R.id.hh_doctor_render;
    }

    public static final class LayoutRes2 {
        public static final int hh_rts_window_layout = R.layout.hh_rts_window_layout;
    }

    public static final class SdkStringIds {
        public static final int hh_rts_loading_text = R.string.hh_rts_loading_text;
        public static final int hh_rts_loading_failed = R.string.hh_rts_loading_failed;
    }

    public static final class StyleRes {
        public static final int HHUI_TipDialog = R.style.HHUI_TipDialog;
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
