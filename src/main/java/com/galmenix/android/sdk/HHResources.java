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
        public static final int hh_multi_incoming_title = R.string.hh_multi_incoming_title;
    }

    public static final class StyleRes {
    }

    public static final class AnimRes {
    }

    public static final class DimenRes {
    }

    public static final class Drawable {
        public static final int hh_av_chat_audio_wave_max = R.drawable.hh_av_chat_audio_wave_max;
        public static final int hh_avchat_audio_wave_middle = R.drawable.hh_avchat_audio_wave_middle;
        public static final int hh_avchat_audio_wave_min = R.drawable.hh_avchat_audio_wave_min;
        public static final int hh_multi_av_item_waiting_bg = R.drawable.hh_multi_av_item_waiting_bg;
        public static final int hh_multi_item_loading = R.drawable.hh_multi_item_loading;
    }

    public static final class DrawableRes {
    }

    public static final class DrawableRes2 {
    }

    public static final class ColorRes2 {
    }
}
