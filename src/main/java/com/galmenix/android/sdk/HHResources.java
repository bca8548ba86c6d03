/*
 * Gathers the SDK's resource ids into static nested holder classes, each field copying one int
 * from the generated R class. The name of a holder doesn't fix the kind of resource: the R class
 * on the right of each field, such as R.id, R.string or R.layout, decides which Android API the
 * value belongs to. A name may appear in several holders, and then every copy is the same int, so
 * code can read a view id through IdRes2, LayoutRes2 or SdkStringIds alike. Nothing is computed
 * here; the class only carries ints.
 */
package com.galmenix.android.sdk;

/**
 * The SDK's resource ids under the names its code reads them by; each field equals the
 * aapt-made R field of the same name.
 */
public final class HHResources {

    /**
     * No instance is needed, since every field lives in a static nested class.
     */
    private HHResources() {
    }

    /**
     * View ids, all from R.id and in alphabetical order. ExampleHost reads recycler, item_name and
     * sub_title through this holder to find the settings list and the labels of each row.
     */
    public static final class IdRes2 {
        /**
         * accept is the answer button that ExampleHost taps on the incoming-call screen; it reads
         * it there as R.id.accept, which is the same value.
         */
        public static final int accept = R.id.accept;
        public static final int answer_one = R.id.answer_one;
        public static final int answer_two = R.id.answer_two;
        public static final int bad_change_btn = R.id.bad_change_btn;
        public static final int bad_tips = R.id.bad_tips;
        public static final int bottom = R.id.bottom;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int buy_layout = R.id.buy_layout;
        public static final int calling = R.id.calling;
        public static final int calling_bottom = R.id.calling_bottom;
        public static final int calling_content = R.id.calling_content;
        public static final int camera_switch = R.id.camera_switch;
        public static final int cancel = R.id.cancel;
        public static final int cancel_multi = R.id.cancel_multi;
        /**
         * canvas_image, hh_doctor_render and hh_loading_state_layout name views on the doodle
         * board. ExampleHost.doodle samples pixels from the first, counts the doctor's video
         * children in the second and waits for the third to be GONE.
         */
        public static final int canvas_image = R.id.canvas_image;
        public static final int card_title = R.id.card_title;
        public static final int change = R.id.change;
        public static final int chat_tip = R.id.chat_tip;
        public static final int chat_video = R.id.chat_video;
        public static final int check_icon = R.id.check_icon;
        public static final int check_protocol = R.id.check_protocol;
        /**
         * close is the view ExampleHost taps inside the rating dialog after a hang-up.
         */
        public static final int close = R.id.close;
        /**
         * commit_btn sends the rating panel's result; ExampleHost taps it after choosing the fifth
         * star.
         */
        public static final int commit_btn = R.id.commit_btn;
        public static final int complain = R.id.complain;
        public static final int connect = R.id.connect;
        public static final int connect_wait = R.id.connect_wait;
        public static final int content = R.id.content;
        public static final int controls_layout = R.id.controls_layout;
        public static final int count = R.id.count;
        public static final int cover = R.id.cover;
        public static final int des = R.id.des;
        public static final int dialog_close = R.id.dialog_close;
        public static final int drug = R.id.drug;
        public static final int error_tips = R.id.error_tips;
        public static final int error_tips_layout = R.id.error_tips_layout;
        public static final int evaluate_complete_layout = R.id.evaluate_complete_layout;
        public static final int expert_accept = R.id.expert_accept;
        public static final int expert_icon = R.id.expert_icon;
        public static final int expert_name = R.id.expert_name;
        public static final int expert_refuse = R.id.expert_refuse;
        public static final int expert_wait = R.id.expert_wait;
        public static final int feedback = R.id.feedback;
        public static final int flash = R.id.flash;
        /**
         * hand_up, hang_up and hh_hang_up are three separate names and so three distinct ids; the
         * call-screen button ExampleHost taps to end a call is hand_up.
         */
        public static final int hand_up = R.id.hand_up;
        public static final int hang_up = R.id.hang_up;
        public static final int hh_certificate_close = R.id.hh_certificate_close;
        public static final int hh_close_certificate = R.id.hh_close_certificate;
        public static final int hh_doctor_certificate = R.id.hh_doctor_certificate;
        public static final int hh_doctor_render = R.id.hh_doctor_render;
        public static final int hh_hang_up = R.id.hh_hang_up;
        public static final int hh_loading = R.id.hh_loading;
        public static final int hh_loading_state_layout = R.id.hh_loading_state_layout;
        public static final int hh_multi_hearer = R.id.hh_multi_hearer;
        public static final int hh_rts_bottom_layout = R.id.hh_rts_bottom_layout;
        public static final int hh_state_text = R.id.hh_state_text;
        public static final int hh_tv_showJob = R.id.hh_tv_showJob;
        public static final int hp_buy_btn = R.id.hp_buy_btn;
        public static final int hp_count = R.id.hp_count;
        public static final int hp_vip_item = R.id.hp_vip_item;
        public static final int icon = R.id.icon;
        public static final int invite = R.id.invite;
        public static final int item = R.id.item;
        public static final int item_icon = R.id.item_icon;
        /**
         * item_name and sub_title are read by ExampleHost from each settings row, and a row
         * lacking item_name is skipped there.
         */
        public static final int item_name = R.id.item_name;
        public static final int iv_qr = R.id.iv_qr;
        public static final int large_size_preview = R.id.large_size_preview;
        public static final int lineup_ad = R.id.lineup_ad;
        public static final int lineup_tips = R.id.lineup_tips;
        public static final int local_video_off = R.id.local_video_off;
        public static final int main = R.id.main;
        public static final int main_content = R.id.main_content;
        public static final int members = R.id.members;
        public static final int multi_call_line = R.id.multi_call_line;
        public static final int multi_layout = R.id.multi_layout;
        public static final int name = R.id.name;
        public static final int notice = R.id.notice;
        public static final int notificationLayout = R.id.notificationLayout;
        /**
         * pager is the photo browser's ViewPager; ExampleHost prints its current item and its
         * adapter's count.
         */
        public static final int pager = R.id.pager;
        public static final int phone = R.id.phone;
        public static final int photo_full_image = R.id.photo_full_image;
        public static final int photo_full_progress = R.id.photo_full_progress;
        public static final int photos_layout = R.id.photos_layout;
        public static final int preview = R.id.preview;
        public static final int progress = R.id.progress;
        public static final int protocol_tips = R.id.protocol_tips;
        public static final int qr_layout = R.id.qr_layout;
        public static final int question = R.id.question;
        /**
         * rating is the panel inside the comment dialog. ratingbar below is its star row, whose
         * children are the stars tapped by index.
         */
        public static final int rating = R.id.rating;
        public static final int ratingbar = R.id.ratingbar;
        /**
         * recycler is found under several different roots, one at a time: the settings screen, the
         * call-home popup and the upload tiles. Because findViewById searches only the tree it is
         * called on, the shared id never mixes them up.
         */
        public static final int recycler = R.id.recycler;
        public static final int refuse = R.id.refuse;
        public static final int remote_video_off = R.id.remote_video_off;
        public static final int result = R.id.result;
        public static final int rotate = R.id.rotate;
        public static final int separator = R.id.separator;
        public static final int showJob = R.id.showJob;
        public static final int showTools = R.id.showTools;
        /**
         * status_layout sits on an upload tile. ExampleHost treats VISIBLE as uploaded and taps it
         * to open the photo browser.
         */
        public static final int status_layout = R.id.status_layout;
        public static final int sub_title = R.id.sub_title;
        public static final int summary = R.id.summary;
        public static final int switch_audio = R.id.switch_audio;
        public static final int switch_layout = R.id.switch_layout;
        public static final int take_photo = R.id.take_photo;
        public static final int thanks_tick = R.id.thanks_tick;
        public static final int time = R.id.time;
        public static final int time_label = R.id.time_label;
        public static final int tips = R.id.tips;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tools = R.id.tools;
        public static final int tv_qr_tip = R.id.tv_qr_tip;
        public static final int upload = R.id.upload;
        public static final int video = R.id.video;
        public static final int video_card = R.id.video_card;
        public static final int vip_card = R.id.vip_card;
        public static final int vip_exp = R.id.vip_exp;
        public static final int wait = R.id.wait;
        public static final int watermark = R.id.watermark;
        /**
         * web_view closes the id list; LayoutRes2 and SdkStringIds repeat it, and all three hold
         * R.id.web_view.
         */
        public static final int web_view = R.id.web_view;
    }

    /**
     * Layout ids from R.layout, each naming an XML layout under res/layout: the kind of value an
     * inflater or setContentView takes.
     */
    public static final class LayoutRes2 {
        public static final int activity_hh_setting_layout = R.layout.activity_hh_setting_layout;
        public static final int activity_hh_upload_list_layout = R.layout.activity_hh_upload_list_layout;
        public static final int activity_hh_video_call_layout = R.layout.activity_hh_video_call_layout;
        public static final int activity_hh_video_layout = R.layout.activity_hh_video_layout;
        public static final int activity_hh_web_layout = R.layout.activity_hh_web_layout;
        public static final int hh_av_upload_photo_layout = R.layout.hh_av_upload_photo_layout;
        public static final int hh_call_dialog_layout = R.layout.hh_call_dialog_layout;
        public static final int hh_call_home_dialog_layout = R.layout.hh_call_home_dialog_layout;
        public static final int hh_call_member_item_layout = R.layout.hh_call_member_item_layout;
        public static final int hh_calling_layout = R.layout.hh_calling_layout;
        public static final int hh_card_drug_layout = R.layout.hh_card_drug_layout;
        public static final int hh_card_list_drug_layout = R.layout.hh_card_list_drug_layout;
        public static final int hh_card_list_summary_layout = R.layout.hh_card_list_summary_layout;
        public static final int hh_card_list_video_layout = R.layout.hh_card_list_video_layout;
        public static final int hh_card_list_vip_success_layout = R.layout.hh_card_list_vip_success_layout;
        public static final int hh_card_summary_layout = R.layout.hh_card_summary_layout;
        public static final int hh_card_video_layout = R.layout.hh_card_video_layout;
        public static final int hh_card_vip_success_item_layout = R.layout.hh_card_vip_success_item_layout;
        public static final int hh_card_vip_success_layout = R.layout.hh_card_vip_success_layout;
        public static final int hh_certificate_layout = R.layout.hh_certificate_layout;
        public static final int hh_chat_mobile_controller_layout = R.layout.hh_chat_mobile_controller_layout;
        public static final int hh_chat_tablet_controller_layout = R.layout.hh_chat_tablet_controller_layout;
        public static final int hh_chat_tip_layout = R.layout.hh_chat_tip_layout;
        public static final int hh_chat_tv_controller_layout = R.layout.hh_chat_tv_controller_layout;
        public static final int hh_chat_video_layout = R.layout.hh_chat_video_layout;
        public static final int hh_comment_feedback_layout = R.layout.hh_comment_feedback_layout;
        public static final int hh_comment_item_view = R.layout.hh_comment_item_view;
        public static final int hh_comment_question_view = R.layout.hh_comment_question_view;
        public static final int hh_comment_rating_view = R.layout.hh_comment_rating_view;
        public static final int hh_comment_result_layout = R.layout.hh_comment_result_layout;
        public static final int hh_doctor_calling_layout = R.layout.hh_doctor_calling_layout;
        public static final int hh_doctor_comment_layout = R.layout.hh_doctor_comment_layout;
        public static final int hh_drug_item_info_layout = R.layout.hh_drug_item_info_layout;
        public static final int hh_expert_calling_layout = R.layout.hh_expert_calling_layout;
        public static final int hh_line_up_calling_layout = R.layout.hh_line_up_calling_layout;
        public static final int hh_list_section_layout = R.layout.hh_list_section_layout;
        public static final int hh_multi_call_layout = R.layout.hh_multi_call_layout;
        public static final int hh_photo_browser_layout = R.layout.hh_photo_browser_layout;
        public static final int hh_rts_window_layout = R.layout.hh_rts_window_layout;
        public static final int hh_setting_item_arrow_view = R.layout.hh_setting_item_arrow_view;
        public static final int hh_setting_item_read_layout = R.layout.hh_setting_item_read_layout;
        public static final int hh_upload_item_layout = R.layout.hh_upload_item_layout;
        public static final int hp_card_title_layout = R.layout.hp_card_title_layout;
        public static final int hp_photos_item_layout = R.layout.hp_photos_item_layout;
        /**
         * From here to the end of the holder the fields are view ids from R.id, with the same
         * values as the IdRes2 fields of the same names, so they go to findViewById just as
         * IdRes2's do.
         */
        public static final int item_icon = R.id.item_icon;
        public static final int item_name = R.id.item_name;
        public static final int recycler = R.id.recycler;
        public static final int sub_title = R.id.sub_title;
        public static final int toolbar = R.id.toolbar;
        public static final int web_view = R.id.web_view;
    }

    /**
     * A mix of view ids from R.id and text ids from R.string. Each field's R class decides its
     * use: the R.id ones go to findViewById, the R.string ones to getString or setText(int).
     */
    public static final class SdkStringIds {
        public static final int answer_one = R.id.answer_one;
        public static final int answer_two = R.id.answer_two;
        public static final int bad_change_btn = R.id.bad_change_btn;
        public static final int bad_tips = R.id.bad_tips;
        public static final int bottom = R.id.bottom;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int buy_layout = R.id.buy_layout;
        public static final int card_title = R.id.card_title;
        public static final int check_icon = R.id.check_icon;
        public static final int check_protocol = R.id.check_protocol;
        public static final int close = R.id.close;
        public static final int commit_btn = R.id.commit_btn;
        public static final int complain = R.id.complain;
        public static final int connect = R.id.connect;
        public static final int content = R.id.content;
        public static final int cover = R.id.cover;
        public static final int des = R.id.des;
        public static final int dialog_close = R.id.dialog_close;
        public static final int drug = R.id.drug;
        public static final int error_tips = R.id.error_tips;
        public static final int evaluate_complete_layout = R.id.evaluate_complete_layout;
        public static final int feedback = R.id.feedback;
        public static final int hang_up = R.id.hang_up;
        /**
         * The block of R.string text ids starts here; hh_rts_loading_failed and
         * hh_rts_loading_text in it equal the fields of the same names in StyleRes.
         */
        public static final int hh_alert_edit_confirm = R.string.hh_alert_edit_confirm;
        public static final int hh_alert_edit_member = R.string.hh_alert_edit_member;
        public static final int hh_av_accept_show_hint = R.string.hh_av_accept_show_hint;
        public static final int hh_av_waiting_connect = R.string.hh_av_waiting_connect;
        public static final int hh_call_protocol_alert = R.string.hh_call_protocol_alert;
        public static final int hh_call_protocol_str = R.string.hh_call_protocol_str;
        public static final int hh_cancel = R.string.hh_cancel;
        public static final int hh_feedback_result_bad = R.string.hh_feedback_result_bad;
        public static final int hh_multi_incoming_title = R.string.hh_multi_incoming_title;
        public static final int hh_multi_wait_doctor_join = R.string.hh_multi_wait_doctor_join;
        public static final int hh_rts_loading_failed = R.string.hh_rts_loading_failed;
        public static final int hh_rts_loading_text = R.string.hh_rts_loading_text;
        /**
         * The alphabetical order interleaves the two kinds, so hp_buy_btn is a view id again while
         * hp_card_drug_title, two lines below, is a string id.
         */
        public static final int hp_buy_btn = R.id.hp_buy_btn;
        public static final int hp_card_drug_title = R.string.hp_card_drug_title;
        public static final int hp_count = R.id.hp_count;
        public static final int hp_multi_error_tips = R.string.hp_multi_error_tips;
        public static final int hp_vip_item = R.id.hp_vip_item;
        public static final int item = R.id.item;
        public static final int item_icon = R.id.item_icon;
        public static final int item_name = R.id.item_name;
        public static final int main = R.id.main;
        public static final int main_content = R.id.main_content;
        public static final int members = R.id.members;
        public static final int multi_call_line = R.id.multi_call_line;
        public static final int multi_layout = R.id.multi_layout;
        public static final int name = R.id.name;
        public static final int pager = R.id.pager;
        public static final int phone = R.id.phone;
        public static final int photo_full_image = R.id.photo_full_image;
        public static final int photo_full_progress = R.id.photo_full_progress;
        public static final int progress = R.id.progress;
        public static final int protocol_tips = R.id.protocol_tips;
        public static final int question = R.id.question;
        public static final int rating = R.id.rating;
        public static final int ratingbar = R.id.ratingbar;
        public static final int recycler = R.id.recycler;
        public static final int result = R.id.result;
        public static final int rotate = R.id.rotate;
        public static final int separator = R.id.separator;
        public static final int status_layout = R.id.status_layout;
        public static final int sub_title = R.id.sub_title;
        public static final int summary = R.id.summary;
        public static final int thanks_tick = R.id.thanks_tick;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int video = R.id.video;
        public static final int video_card = R.id.video_card;
        public static final int vip_card = R.id.vip_card;
        public static final int vip_exp = R.id.vip_exp;
        public static final int web_view = R.id.web_view;
    }

    /**
     * Style ids from R.style, plus two string ids.
     */
    public static final class StyleRes {
        public static final int HHUI_BottomSheet = R.style.HHUI_BottomSheet;
        public static final int HHUI_TipDialog = R.style.HHUI_TipDialog;
        public static final int HH_PopupAnimation = R.style.HH_PopupAnimation;
        /**
         * These two are R.string values, the same ints as SdkStringIds.hh_rts_loading_failed and
         * hh_rts_loading_text, so either holder yields the same text id.
         */
        public static final int hh_rts_loading_failed = R.string.hh_rts_loading_failed;
        public static final int hh_rts_loading_text = R.string.hh_rts_loading_text;
        public static final int hh_sdk_dialog = R.style.hh_sdk_dialog;
    }

    /**
     * Animation ids from R.anim. Each int is an id to load, for instance with
     * AnimationUtils.loadAnimation, not an Animation object.
     */
    public static final class AnimRes {
        public static final int hh_comment_question_left = R.anim.hh_comment_question_left;
        public static final int hh_comment_question_left_no_alpha = R.anim.hh_comment_question_left_no_alpha;
        public static final int hh_comment_question_right = R.anim.hh_comment_question_right;
        public static final int hh_comment_question_right_no_alpha = R.anim.hh_comment_question_right_no_alpha;
        public static final int hh_scale_down = R.anim.hh_scale_down;
        public static final int hh_scale_up = R.anim.hh_scale_up;
    }

    /**
     * Dimension ids from R.dimen, not sizes; a pixel value comes from
     * Resources.getDimensionPixelSize or getDimension called with the id.
     */
    public static final class DimenRes {
        public static final int hh_comment_horizontal_spacing = R.dimen.hh_comment_horizontal_spacing;
        public static final int hh_comment_vertical_spacing = R.dimen.hh_comment_vertical_spacing;
        public static final int hh_feedback_content_height_l = R.dimen.hh_feedback_content_height_l;
    }

    /**
     * Drawable ids from R.drawable. Drawable, DrawableRes and DrawableRes2 hold different names
     * but the same kind of value.
     */
    public static final class Drawable {
        public static final int hh_av_chat_audio_wave_max = R.drawable.hh_av_chat_audio_wave_max;
        public static final int hh_avchat_audio_wave_middle = R.drawable.hh_avchat_audio_wave_middle;
        public static final int hh_avchat_audio_wave_min = R.drawable.hh_avchat_audio_wave_min;
        public static final int hh_multi_av_item_waiting_bg = R.drawable.hh_multi_av_item_waiting_bg;
        public static final int hh_multi_item_loading = R.drawable.hh_multi_item_loading;
    }

    /**
     * Four more R.drawable ids, resolved the same way as those in Drawable.
     */
    public static final class DrawableRes {
        public static final int hp_doctor_receive_tv_btn = R.drawable.hp_doctor_receive_tv_btn;
        public static final int hp_doctor_refuse_tv_btn = R.drawable.hp_doctor_refuse_tv_btn;
        public static final int hp_line_up_image = R.drawable.hp_line_up_image;
        public static final int hp_line_up_image_for_pad = R.drawable.hp_line_up_image_for_pad;
    }

    /**
     * R.drawable ids again, turned into Drawable objects through Resources or
     * ContextCompat.getDrawable.
     */
    public static final class DrawableRes2 {
        public static final int hh_chat_default_icon = R.drawable.hh_chat_default_icon;
        public static final int hh_setting_icon_address = R.drawable.hh_setting_icon_address;
        public static final int hh_setting_icon_code = R.drawable.hh_setting_icon_code;
        public static final int hh_setting_icon_medic = R.drawable.hh_setting_icon_medic;
        public static final int hh_setting_icon_order = R.drawable.hh_setting_icon_order;
        public static final int hh_setting_icon_vip = R.drawable.hh_setting_icon_vip;
    }

    /**
     * Colour ids from R.color, not ARGB values; Resources.getColor or ContextCompat.getColor turns
     * one into a colour int.
     */
    public static final class ColorRes2 {
        public static final int hp_black_33 = R.color.hp_black_33;
        public static final int hp_sdk_blue = R.color.hp_sdk_blue;
    }
}
