package com.galmenix.android.sdk;

/**
 * The SDK's resource ids under the names its code reads them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class HHResources {

    private HHResources() {
    }

    public static final class IdRes2 {
        public static final int item_icon = R.id.item_icon;
        public static final int item_name = R.id.item_name;
        public static final int recycler = R.id.recycler;
        public static final int sub_title = R.id.sub_title;
        public static final int toolbar = R.id.toolbar;
        public static final int web_view = R.id.web_view;
    }

    public static final class LayoutRes2 {
        public static final int activity_hh_setting_layout = R.layout.activity_hh_setting_layout;
        public static final int activity_hh_web_layout = R.layout.activity_hh_web_layout;
        public static final int hh_list_section_layout = R.layout.hh_list_section_layout;
        public static final int hh_setting_item_arrow_view = R.layout.hh_setting_item_arrow_view;
        public static final int hh_setting_item_read_layout = R.layout.hh_setting_item_read_layout;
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
        public static final int hh_setting_icon_address = R.drawable.hh_setting_icon_address;
        public static final int hh_setting_icon_code = R.drawable.hh_setting_icon_code;
        public static final int hh_setting_icon_medic = R.drawable.hh_setting_icon_medic;
        public static final int hh_setting_icon_order = R.drawable.hh_setting_icon_order;
        public static final int hh_setting_icon_vip = R.drawable.hh_setting_icon_vip;
    }

    public static final class ColorRes2 {
    }
}
