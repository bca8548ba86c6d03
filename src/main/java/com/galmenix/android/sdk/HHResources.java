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
        public static final int connect = R.id.connect;
        public static final int error_tips = R.id.error_tips;
        public static final int hang_up = R.id.hang_up;
        public static final int item = R.id.item;
        public static final int main = R.id.main;
        public static final int pager = R.id.pager;
        public static final int photo_full_image = R.id.photo_full_image;
        public static final int photo_full_progress = R.id.photo_full_progress;
        public static final int progress = R.id.progress;
        public static final int recycler = R.id.recycler;
        public static final int rotate = R.id.rotate;
        public static final int status_layout = R.id.status_layout;
        public static final int toolbar = R.id.toolbar;
        public static final int video = R.id.video;
    }

    public static final class LayoutRes2 {
        public static final int hh_rts_window_layout = R.layout.hh_rts_window_layout;
        public static final int activity_hh_upload_list_layout = R.layout.activity_hh_upload_list_layout;
        public static final int activity_hh_video_layout = R.layout.activity_hh_video_layout;
        public static final int hh_photo_browser_layout = R.layout.hh_photo_browser_layout;
        public static final int hh_upload_item_layout = R.layout.hh_upload_item_layout;
        public static final int hp_photos_item_layout = R.layout.hp_photos_item_layout;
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
