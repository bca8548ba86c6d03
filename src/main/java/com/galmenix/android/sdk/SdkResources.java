/*
 * Exposes part of the generated R class under a second holder, with one nested class for each
 * resource type it covers (raw, layout, id, string, drawable, array). Nothing here is computed or
 * checked. A resource removed from res makes its R field vanish, and this class then stops
 * compiling. A new resource can be reached through this holder only once a field for it is added
 * here.
 */
package com.galmenix.android.sdk;

/**
 * Resource ids under the older holder name some classes read them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class SdkResources {

    /**
     * Holds only nested classes of constants, so it is never instantiated.
     */
    private SdkResources() {
    }

    /**
     * Raw resource fields are named after the file under res/raw, without its extension.
     */
    public static final class raw {
        /**
         * Like every field here, the number is assigned at build time and can change from one
         * build to the next, so it is not fit to store or send.
         */
        public static final int calling = R.raw.calling;
        public static final int hangup = R.raw.hangup;
    }

    /**
     * Layout ids, passed to an inflater or to setContentView; each id names an XML file under
     * res/layout.
     */
    public static final class layout {
        public static final int activity_hh_avchat_layout = R.layout.activity_hh_avchat_layout;
        public static final int hh_av_incoming_layout = R.layout.hh_av_incoming_layout;
    }

    /**
     * View ids from the layouts. findViewById returns null when the inflated layout holds no view
     * with the id, so each id must match a view in the layout it is used with.
     */
    public static final class id {
        public static final int accept = R.id.accept;
        public static final int calling_bottom = R.id.calling_bottom;
        public static final int cancel = R.id.cancel;
        public static final int chat = R.id.chat;
        public static final int des = R.id.des;
        public static final int dev_tips_incoming = R.id.dev_tips_incoming;
        public static final int doctor_layout = R.id.doctor_layout;
        public static final int expert_accept = R.id.expert_accept;
        public static final int expert_icon = R.id.expert_icon;
        public static final int expert_layout = R.id.expert_layout;
        public static final int expert_name = R.id.expert_name;
        public static final int expert_refuse = R.id.expert_refuse;
        public static final int expert_wait = R.id.expert_wait;
        public static final int hh_fps_tips = R.id.hh_fps_tips;
        public static final int icon = R.id.icon;
        public static final int incoming_view = R.id.incoming_view;
        public static final int large_size_preview = R.id.large_size_preview;
        public static final int lineup_ad = R.id.lineup_ad;
        public static final int lineup_tips = R.id.lineup_tips;
        public static final int name = R.id.name;
        public static final int notificationLayout = R.id.notificationLayout;
        public static final int preview = R.id.preview;
        public static final int preview_layout = R.id.preview_layout;
        public static final int refuse = R.id.refuse;
        public static final int wait = R.id.wait;
        public static final int watermark = R.id.watermark;
    }

    /**
     * String ids, turned into text by a Context's getString. The value kept here is the id, not
     * the text, so adding a language needs no change in this class.
     */
    public static final class string {
        public static final int hh_av_accept_show_hint = R.string.hh_av_accept_show_hint;
        public static final int hh_av_broke = R.string.hh_av_broke;
        public static final int hh_av_call_error_404 = R.string.hh_av_call_error_404;
        public static final int hh_av_call_error_channel = R.string.hh_av_call_error_channel;
        public static final int hh_av_call_error_disable_audio = R.string.hh_av_call_error_disable_audio;
        public static final int hh_av_call_error_init_audio = R.string.hh_av_call_error_init_audio;
        public static final int hh_av_call_error_net = R.string.hh_av_call_error_net;
        public static final int hh_av_call_error_server_busy = R.string.hh_av_call_error_server_busy;
        public static final int hh_av_call_error_server_error = R.string.hh_av_call_error_server_error;
        public static final int hh_av_call_error_server_update = R.string.hh_av_call_error_server_update;
        public static final int hh_av_call_error_timeout = R.string.hh_av_call_error_timeout;
        public static final int hh_av_call_error_try_many = R.string.hh_av_call_error_try_many;
        public static final int hh_av_call_failed_offline = R.string.hh_av_call_failed_offline;
        public static final int hh_av_calling_busy = R.string.hh_av_calling_busy;
        public static final int hh_av_no_permission = R.string.hh_av_no_permission;
        public static final int hh_av_other_error = R.string.hh_av_other_error;
        public static final int hh_av_other_platform = R.string.hh_av_other_platform;
        public static final int hh_av_switch_audio_model = R.string.hh_av_switch_audio_model;
        public static final int hh_av_waiting_accept = R.string.hh_av_waiting_accept;
        public static final int hh_av_waiting_connect = R.string.hh_av_waiting_connect;
        public static final int hh_error_tip_chat_connect_over_time = R.string.hh_error_tip_chat_connect_over_time;
        public static final int hh_permission_tips = R.string.hh_permission_tips;
        public static final int hh_sdk_ok = R.string.hh_sdk_ok;
        public static final int hp_call_permission_tips = R.string.hp_call_permission_tips;
        public static final int hp_line_up_timeout = R.string.hp_line_up_timeout;
        public static final int hp_local_phone_call = R.string.hp_local_phone_call;
    }

    /**
     * Drawable ids, resolved through the resources of the Context that loads them.
     */
    public static final class drawable {
        public static final int hp_call_default_loading = R.drawable.hp_call_default_loading;
        public static final int hp_call_default_loading_for_pad = R.drawable.hp_call_default_loading_for_pad;
        public static final int hp_line_up_image_for_pad = R.drawable.hp_line_up_image_for_pad;
    }

    /**
     * An array resource id. Whether it holds strings or typed items is set in its XML, and that
     * decides between getStringArray and obtainTypedArray.
     */
    public static final class array {
        public static final int rating_tip_array = R.array.rating_tip_array;
    }
}
