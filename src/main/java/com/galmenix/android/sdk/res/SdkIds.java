package com.galmenix.android.sdk.res;

import com.galmenix.android.sdk.R;

/**
 * Resource ids under the names the multi-party call views read them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class SdkIds {

    /**
     * Only holds constants.
     */
    private SdkIds() {
    }

    /**
     * Ids of views in the multi-party call layouts; each field only repeats the R.id of the same
     * name.
     */
    public static final class SdkIdIds {
        public static final int hh_audio_wave = R.id.hh_audio_wave;
        public static final int hh_loading_image = R.id.hh_loading_image;
        public static final int hh_multi_loading_parent = R.id.hh_multi_loading_parent;
        public static final int hh_multi_hangup_parent = R.id.hh_multi_hangup_parent;
        public static final int hh_multi_hangup_des = R.id.hh_multi_hangup_des;
        public static final int hh_multi_av_item_surface = R.id.hh_multi_av_item_surface;
        public static final int hh_audio_view = R.id.hh_audio_view;
        public static final int hh_user_icon = R.id.hh_user_icon;
        public static final int hh_loading_bg = R.id.hh_loading_bg;
    }

    /**
     * Layout ids, repeated from R.layout in the same way.
     */
    public static final class SdkLayoutIds {
        public static final int hh_avchat_audio_speaker_view = R.layout.hh_avchat_audio_speaker_view;
        public static final int hh_multi_av_item_layout = R.layout.hh_multi_av_item_layout;
    }
}
