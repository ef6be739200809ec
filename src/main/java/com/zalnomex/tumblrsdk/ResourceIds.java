/*
 * Integer resource ids held as constants for the SDK's own screen. WebActivity passes
 * LayoutIds.activity_web to setContentView and looks up ViewIds.webview with findViewById. These
 * values only work when they equal the ids the app's build assigns. If they differ, a different
 * layout is inflated or findViewById returns null, and WebActivity fails when it configures the
 * web view.
 */
package com.zalnomex.tumblrsdk;

/**
 * Resource ids used by this module.
 */
public final class ResourceIds {

    /**
     * Layout resource ids, used as arguments to setContentView or a layout inflater.
     */
    public static final class LayoutIds {
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_bar_view_list_nav_layout = 2131361794;
        public static final int abc_action_menu_item_layout = 2131361795;
        public static final int abc_action_menu_layout = 2131361796;
        public static final int abc_action_mode_bar = 2131361797;
        public static final int abc_action_mode_close_item_material = 2131361798;
        public static final int abc_activity_chooser_view = 2131361799;
        public static final int abc_activity_chooser_view_list_item = 2131361800;
        public static final int abc_alert_dialog_button_bar_material = 2131361801;
        public static final int abc_alert_dialog_material = 2131361802;
        public static final int abc_alert_dialog_title_material = 2131361803;
        public static final int abc_dialog_title_material = 2131361804;
        public static final int abc_expanded_menu_layout = 2131361805;
        public static final int abc_list_menu_item_checkbox = 2131361806;
        public static final int abc_list_menu_item_icon = 2131361807;
        public static final int abc_list_menu_item_layout = 2131361808;
        public static final int abc_list_menu_item_radio = 2131361809;
        public static final int abc_popup_menu_header_item_layout = 2131361810;
        public static final int abc_popup_menu_item_layout = 2131361811;
        public static final int abc_screen_content_include = 2131361812;
        public static final int abc_screen_simple = 2131361813;
        public static final int abc_screen_simple_overlay_action_mode = 2131361814;
        public static final int abc_screen_toolbar = 2131361815;
        public static final int abc_search_dropdown_item_icons_2line = 2131361816;
        public static final int abc_search_view = 2131361817;
        public static final int abc_select_dialog_material = 2131361818;
        /**
         * The layout WebActivity inflates; it must contain a view with id ViewIds.webview.
         */
        public static final int activity_web = 2131361826;
        public static final int notification_action = 2131361899;
        public static final int notification_action_tombstone = 2131361900;
        public static final int notification_media_action = 2131361901;
        public static final int notification_media_cancel_action = 2131361902;
        public static final int notification_template_big_media = 2131361903;
        public static final int notification_template_big_media_custom = 2131361904;
        public static final int notification_template_big_media_narrow = 2131361905;
        public static final int notification_template_big_media_narrow_custom = 2131361906;
        public static final int notification_template_custom_big = 2131361907;
        public static final int notification_template_icon_group = 2131361908;
        public static final int notification_template_lines_media = 2131361909;
        public static final int notification_template_media = 2131361910;
        public static final int notification_template_media_custom = 2131361911;
        public static final int notification_template_part_chronometer = 2131361912;
        public static final int notification_template_part_time = 2131361913;
        public static final int select_dialog_item_material = 2131361924;
        public static final int select_dialog_multichoice_material = 2131361925;
        public static final int select_dialog_singlechoice_material = 2131361926;
        public static final int support_simple_spinner_dropdown_item = 2131361931;
        public static final int tooltip = 2131361932;
    }

    /**
     * View ids, used with findViewById inside an inflated layout.
     */
    public static final class ViewIds {
        public static final int action0 = 2131230729;
        public static final int action_bar = 2131230730;
        public static final int action_bar_activity_content = 2131230731;
        public static final int action_bar_container = 2131230732;
        public static final int action_bar_root = 2131230733;
        public static final int action_bar_spinner = 2131230734;
        public static final int action_bar_subtitle = 2131230735;
        public static final int action_bar_title = 2131230736;
        public static final int action_container = 2131230737;
        public static final int action_context_bar = 2131230738;
        public static final int action_divider = 2131230739;
        public static final int action_image = 2131230740;
        public static final int action_menu_divider = 2131230741;
        public static final int action_menu_presenter = 2131230742;
        public static final int action_mode_bar = 2131230743;
        public static final int action_mode_bar_stub = 2131230744;
        public static final int action_mode_close_button = 2131230745;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int activity_chooser_view_content = 2131230750;
        public static final int add = 2131230751;
        public static final int alertTitle = 2131230756;
        public static final int async = 2131230762;
        public static final int blocking = 2131230768;
        public static final int buttonPanel = 2131230786;
        public static final int cancel_action = 2131230792;
        public static final int checkbox = 2131230803;
        public static final int chronometer = 2131230804;
        public static final int contentPanel = 2131230825;
        public static final int custom = 2131230830;
        public static final int customPanel = 2131230831;
        public static final int decor_content_parent = 2131230832;
        public static final int default_activity_button = 2131230833;
        public static final int edit_query = 2131230844;
        public static final int end_padder = 2131230851;
        public static final int expand_activities_button = 2131230855;
        public static final int expanded_menu = 2131230856;
        public static final int forever = 2131230867;
        public static final int home = 2131230887;
        public static final int icon = 2131230889;
        public static final int icon_group = 2131230890;
        public static final int image = 2131230892;
        public static final int info = 2131230897;
        public static final int italic = 2131230899;
        public static final int line1 = 2131230905;
        public static final int line3 = 2131230906;
        public static final int listMode = 2131230908;
        public static final int list_item = 2131230909;
        public static final int media_actions = 2131230916;
        public static final int message = 2131230918;
        public static final int multiply = 2131230929;
        public static final int none = 2131230941;
        public static final int normal = 2131230942;
        public static final int notification_background = 2131230943;
        public static final int notification_main_column = 2131230944;
        public static final int notification_main_column_container = 2131230945;
        public static final int parentPanel = 2131230953;
        public static final int progress_circular = 2131230972;
        public static final int progress_horizontal = 2131230973;
        public static final int radio = 2131230975;
        public static final int right_icon = 2131230981;
        public static final int right_side = 2131230982;
        public static final int screen = 2131230990;
        public static final int scrollIndicatorDown = 2131230992;
        public static final int scrollIndicatorUp = 2131230993;
        public static final int scrollView = 2131230994;
        public static final int search_badge = 2131230996;
        public static final int search_bar = 2131230997;
        public static final int search_button = 2131230999;
        public static final int search_close_btn = 2131231000;
        public static final int search_edit_frame = 2131231001;
        public static final int search_go_btn = 2131231002;
        public static final int search_mag_icon = 2131231003;
        public static final int search_plate = 2131231004;
        public static final int search_src_text = 2131231005;
        public static final int search_voice_btn = 2131231007;
        public static final int select_dialog_listview = 2131231009;
        public static final int shortcut = 2131231012;
        public static final int spacer = 2131231026;
        public static final int split_action_bar = 2131231029;
        public static final int src_atop = 2131231030;
        public static final int src_in = 2131231031;
        public static final int src_over = 2131231032;
        public static final int status_bar_latest_event_content = 2131231035;
        public static final int submenuarrow = 2131231038;
        public static final int submit_area = 2131231039;
        public static final int tabMode = 2131231044;
        public static final int text = 2131231045;
        public static final int text2 = 2131231046;
        public static final int textSpacerNoButtons = 2131231047;
        public static final int textSpacerNoTitle = 2131231048;
        public static final int time = 2131231061;
        public static final int title = 2131231062;
        public static final int titleDividerNoCustom = 2131231063;
        public static final int title_template = 2131231064;
        public static final int topPanel = 2131231067;
        public static final int uniform = 2131231116;
        public static final int up = 2131231118;
        /**
         * WebActivity.initViews casts the view found under this id to WebView, so that view must
         * be a WebView or the cast throws ClassCastException.
         */
        public static final int webview = 2131231139;
        public static final int wrap_content = 2131231144;
    }
}
