package com.galmenix.android.sdk;

/**
 * The SDK's resource ids under the names its code reads them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class HHResources {

    private HHResources() {
    }

    public static final class IdRes2 {
        public static final int bottom = R.id.bottom;
        public static final int dialog_close = R.id.dialog_close;
        public static final int protocol_tips = R.id.protocol_tips;
        public static final int members = R.id.members;
        public static final int check_protocol = R.id.check_protocol;
        public static final int recycler = R.id.recycler;
        public static final int multi_layout = R.id.multi_layout;
        public static final int check_icon = R.id.check_icon;
        public static final int multi_call_line = R.id.multi_call_line;
        public static final int name = R.id.name;
    }

    public static final class LayoutRes2 {
        public static final int hh_call_dialog_layout = R.layout.hh_call_dialog_layout;
        public static final int hh_call_home_dialog_layout = R.layout.hh_call_home_dialog_layout;
        public static final int hh_call_member_item_layout = R.layout.hh_call_member_item_layout;
    }

    public static final class SdkStringIds {
        public static final int hh_alert_edit_member = R.string.hh_alert_edit_member;
        public static final int hh_cancel = R.string.hh_cancel;
        public static final int hh_alert_edit_confirm = R.string.hh_alert_edit_confirm;
        public static final int hh_call_protocol_str = R.string.hh_call_protocol_str;
        public static final int hh_call_protocol_alert = R.string.hh_call_protocol_alert;
        public static final int hp_multi_error_tips = R.string.hp_multi_error_tips;
    }

    public static final class StyleRes {
        public static final int HHUI_BottomSheet = R.style.HHUI_BottomSheet;
        public static final int HH_PopupAnimation = R.style.HH_PopupAnimation;
        public static final int hh_sdk_dialog = R.style.hh_sdk_dialog;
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
        public static final int hp_sdk_blue = R.color.hp_sdk_blue;
        public static final int hp_black_33 = R.color.hp_black_33;
    }
}
