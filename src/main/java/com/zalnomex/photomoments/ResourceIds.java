/*
 * Holds fixed integer values under readable names, split into two nested holder classes, Id and
 * Layout, which other code only reads. No field can change after its class is initialised. Most
 * fields are constant variables whose values are written inline. A few in each nested class are
 * blank finals, and a static initializer at the end of that class assigns them, which changes how
 * callers may use them. Within each nested class the values strictly ascend in declaration order,
 * and the two classes use disjoint numeric ranges, so no value appears twice anywhere in the file.
 */
package com.zalnomex.photomoments;

/**
 * The class is declared final and holds only static nested classes, so it has no behaviour of its
 * own. It declares no constructor, so the compiler supplies a default public one, and any instance
 * would carry no state.
 */
public final class ResourceIds {

    /**
     * Every field is a public static final int whose value lies between 2131230721 and 2131231145.
     * The values keep strictly ascending order, so comparing a new value with its neighbours is
     * enough to confirm it is distinct. The range has gaps: for example, no field here holds
     * 2131230722 through 2131230728.
     */
    public static final class Id {

        /**
         * This is the lowest value in Id and the only name in upper case. Like every field here
         * with an inline value, it is a constant variable, so the Java compiler copies 2131230721
         * into each class that reads it. A change here reaches those readers only after they are
         * recompiled.
         */
        public static final int ANIMATION_TAG_KEY = 2131230721;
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
        /**
         * No field in Id holds 2131230746 or 2131230747, which lie between
         * action_mode_close_button and this entry. Ascending order still holds across the gap.
         */
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int activity_chooser_view_content = 2131230750;
        public static final int add = 2131230751;
        public static final int add_caption = 2131230752;
        public static final int add_caption_layout = 2131230753;
        public static final int add_sticker = 2131230754;
        public static final int add_sticker_layout = 2131230755;
        public static final int alertTitle = 2131230756;
        public static final int always = 2131230758;
        public static final int aspect_ratio_layout = 2131230761;
        public static final int async = 2131230762;
        public static final int auto = 2131230763;
        public static final int automatic = 2131230764;
        public static final int baseline = 2131230765;
        public static final int beginning = 2131230766;
        public static final int bg = 2131230767;
        public static final int blocking = 2131230768;
        public static final int bottom = 2131230769;
        public static final int bottom_bar = 2131230770;
        public static final int bottom_separator = 2131230771;
        public static final int box_count = 2131230772;
        /**
         * The btn_ entries run without a gap from 2131230773 to 2131230783, each one more than the
         * last. As constant variables they may serve as case labels in a switch, which the blank
         * finals in this class cannot.
         */
        public static final int btn_apply = 2131230773;
        public static final int btn_aspect_ratio = 2131230774;
        public static final int btn_back = 2131230775;
        public static final int btn_caption = 2131230776;
        public static final int btn_crop = 2131230777;
        public static final int btn_done = 2131230778;
        public static final int btn_flash = 2131230779;
        public static final int btn_rotate = 2131230780;
        public static final int btn_save = 2131230781;
        public static final int btn_sticker = 2131230782;
        public static final int btn_trimmer = 2131230783;
        public static final int button = 2131230784;
        public static final int buttonContainer = 2131230785;
        public static final int buttonPanel = 2131230786;
        public static final int button_capture = 2131230787;
        public static final int button_skip = 2131230788;
        public static final int call_to_action_view = 2131230789;
        public static final int cancel_action = 2131230792;
        public static final int cancel_button = 2131230793;
        public static final int cancel_progress = 2131230794;
        public static final int caption = 2131230795;
        public static final int cell_icon = 2131230796;
        public static final int cell_title = 2131230797;
        public static final int center = 2131230798;
        public static final int check_circle = 2131230801;
        public static final int check_mark = 2131230802;
        public static final int checkbox = 2131230803;
        public static final int chronometer = 2131230804;
        /**
         * This is a blank final: with no initializer here, it must be assigned exactly once in the
         * static block at the end of Id, which gives it 2131230808. The compiler rejects the class
         * if that assignment is removed or repeated. Because it is not a constant variable, it
         * cannot be a switch case label or an annotation element value, and each read fetches the
         * field at run time instead of an inlined copy.
         */
        public static final int close_btn;
        public static final int collapseActionView = 2131230809;
        public static final int column = 2131230810;
        public static final int column_reverse = 2131230811;
        /**
         * Ten entries sharing the com_ prefix fill 2131230812 to 2131230821 with no value skipped.
         */
        public static final int com_facebook_body_frame = 2131230812;
        public static final int com_facebook_button_xout = 2131230813;
        public static final int com_facebook_device_auth_instructions = 2131230814;
        public static final int com_facebook_fragment_container = 2131230815;
        public static final int com_facebook_login_activity_progress_bar = 2131230816;
        public static final int com_facebook_smart_instructions_0 = 2131230817;
        public static final int com_facebook_smart_instructions_or = 2131230818;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230819;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131230820;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230821;
        public static final int confirmation_code = 2131230822;
        public static final int container = 2131230823;
        public static final int contentPanel = 2131230825;
        public static final int coordinator = 2131230826;
        public static final int crop_selection_view = 2131230828;
        public static final int crop_texture_view = 2131230829;
        public static final int custom = 2131230830;
        public static final int customPanel = 2131230831;
        public static final int decor_content_parent = 2131230832;
        public static final int default_activity_button = 2131230833;
        public static final int design_bottom_sheet = 2131230834;
        public static final int design_menu_item_action_area = 2131230835;
        public static final int design_menu_item_action_area_stub = 2131230836;
        public static final int design_menu_item_text = 2131230837;
        public static final int design_navigation_view = 2131230838;
        public static final int disableHome = 2131230839;
        public static final int display_always = 2131230840;
        public static final int edit_query = 2131230844;
        /**
         * This blank final is set to 2131230848 in the static block. That value falls between
         * edit_query (2131230844) and end (2131230850), so the ascending order holds even though
         * the number is not written on this line.
         */
        public static final int empty_photo_moments_view;
        public static final int end = 2131230850;
        public static final int end_padder = 2131230851;
        public static final int expand_activities_button = 2131230855;
        public static final int expanded_menu = 2131230856;
        public static final int feed_cell_webp_view = 2131230857;
        public static final int fill = 2131230858;
        /**
         * This field and the next two are blank finals that receive 2131230861, 2131230862 and
         * 2131230863 in the static block. Set between fill at 2131230858 and fixed at 2131230864,
         * they keep the sequence ascending.
         */
        public static final int filter_arrow;
        public static final int filter_popup_btn;
        public static final int filter_text;
        public static final int fixed = 2131230864;
        public static final int flex_end = 2131230865;
        public static final int flex_start = 2131230866;
        public static final int forever = 2131230867;
        /**
         * The zalnomex_ run starts at 2131230870, three above forever at 2131230867. The gfycate_
         * entry after it continues the count at 2131230878, so the order of declarations follows
         * the values, not the prefixes.
         */
        public static final int zalnomex_categories_search_progress = 2131230870;
        public static final int zalnomex_category_fragment_placeholder = 2131230871;
        public static final int zalnomex_category_touch_handler = 2131230872;
        public static final int zalnomex_search_btn = 2131230874;
        public static final int zalnomex_search_close_btn = 2131230875;
        public static final int zalnomex_search_text = 2131230876;
        public static final int zalnomex_search_view_place = 2131230877;
        public static final int gfycate_categories_search_view_root_layout = 2131230878;
        /**
         * The count resumes one above the previous line at 2131230879, and the next entry jumps to
         * 2131230882.
         */
        public static final int ghost_view = 2131230879;
        public static final int grid = 2131230882;
        public static final int heart_off = 2131230883;
        public static final int heart_on = 2131230884;
        public static final int height = 2131230885;
        public static final int hint = 2131230886;
        public static final int home = 2131230887;
        public static final int homeAsUp = 2131230888;
        public static final int icon = 2131230889;
        public static final int icon_group = 2131230890;
        public static final int ifRoom = 2131230891;
        public static final int image = 2131230892;
        public static final int image_button = 2131230893;
        public static final int info = 2131230897;
        public static final int inline = 2131230898;
        public static final int italic = 2131230899;
        public static final int item_touch_helper_previous_elevation = 2131230900;
        public static final int large = 2131230902;
        public static final int largeLabel = 2131230903;
        public static final int left = 2131230904;
        public static final int line1 = 2131230905;
        /**
         * This value is 2131230906, exactly one above line1's 2131230905. No name in Id lies
         * between them.
         */
        public static final int line3 = 2131230906;
        public static final int list = 2131230907;
        public static final int listMode = 2131230908;
        public static final int list_item = 2131230909;
        public static final int list_sharing = 2131230910;
        public static final int masked = 2131230915;
        public static final int media_actions = 2131230916;
        public static final int message = 2131230918;
        public static final int messenger_send_button = 2131230919;
        public static final int middle = 2131230920;
        public static final int mini = 2131230921;
        /**
         * Seven entries with the mojilala_ prefix occupy 2131230922 to 2131230928 without a gap.
         */
        public static final int mojilala_back_button = 2131230922;
        public static final int mojilala_fragment_placeholder = 2131230923;
        public static final int mojilala_search_btn = 2131230924;
        public static final int mojilala_search_close_btn = 2131230925;
        public static final int mojilala_search_text = 2131230926;
        public static final int mojilala_search_view = 2131230927;
        public static final int mojilala_touch_handler = 2131230928;
        public static final int multiply = 2131230929;
        public static final int navigation_header_container = 2131230934;
        public static final int negative = 2131230936;
        public static final int neutral = 2131230937;
        public static final int never = 2131230938;
        public static final int never_display = 2131230939;
        public static final int no_search_result_placeholder_tv = 2131230940;
        public static final int none = 2131230941;
        public static final int normal = 2131230942;
        public static final int notification_background = 2131230943;
        public static final int notification_main_column = 2131230944;
        public static final int notification_main_column_container = 2131230945;
        public static final int nowrap = 2131230946;
        public static final int open_graph = 2131230948;
        public static final int package_iv = 2131230949;
        public static final int package_name_tv = 2131230950;
        public static final int page = 2131230951;
        public static final int parallax = 2131230952;
        public static final int parentPanel = 2131230953;
        public static final int parent_matrix = 2131230954;
        /**
         * This blank final is set to 2131230957 in the static block. That is one below
         * photo_moment_view at 2131230958, so the two stay distinct even though their names differ
         * only by _item.
         */
        public static final int photo_moment_item_view;
        public static final int photo_moment_view = 2131230958;
        public static final int pin = 2131230959;
        public static final int positive = 2131230960;
        public static final int progress = 2131230970;
        public static final int progress_bar = 2131230971;
        public static final int progress_circular = 2131230972;
        public static final int progress_horizontal = 2131230973;
        public static final int quote_tweet_holder = 2131230974;
        public static final int radio = 2131230975;
        /**
         * This is the last blank final in Id. The static block gives it 2131230977, between radio
         * at 2131230975 and right at 2131230980.
         */
        public static final int recycler_view;
        public static final int right = 2131230980;
        public static final int right_icon = 2131230981;
        public static final int right_side = 2131230982;
        public static final int root = 2131230983;
        public static final int row = 2131230985;
        public static final int row_reverse = 2131230986;
        public static final int save_image_matrix = 2131230987;
        public static final int save_non_transition_alpha = 2131230988;
        public static final int save_scale_type = 2131230989;
        public static final int screen = 2131230990;
        public static final int scrollIndicatorDown = 2131230992;
        public static final int scrollIndicatorUp = 2131230993;
        public static final int scrollView = 2131230994;
        public static final int scrollable = 2131230995;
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
        public static final int seeker = 2131231008;
        public static final int select_dialog_listview = 2131231009;
        public static final int shortcut = 2131231012;
        public static final int showCustom = 2131231013;
        public static final int showHome = 2131231014;
        public static final int showTitle = 2131231015;
        public static final int small = 2131231018;
        public static final int smallLabel = 2131231019;
        public static final int snackbar_action = 2131231020;
        public static final int snackbar_text = 2131231021;
        public static final int space_around = 2131231023;
        public static final int space_between = 2131231024;
        public static final int spacer = 2131231026;
        public static final int split_action_bar = 2131231029;
        public static final int src_atop = 2131231030;
        public static final int src_in = 2131231031;
        public static final int src_over = 2131231032;
        public static final int standard = 2131231033;
        public static final int start = 2131231034;
        public static final int status_bar_latest_event_content = 2131231035;
        public static final int stickers_layout = 2131231036;
        public static final int stretch = 2131231037;
        public static final int submenuarrow = 2131231038;
        public static final int submit_area = 2131231039;
        /**
         * This value, 2131231042, skips two numbers after submit_area at 2131231039. The ascending
         * rule is still met.
         */
        public static final int surface_view = 2131231042;
        public static final int tabMode = 2131231044;
        public static final int text = 2131231045;
        public static final int text2 = 2131231046;
        public static final int textSpacerNoButtons = 2131231047;
        public static final int textSpacerNoTitle = 2131231048;
        public static final int text_input_password_toggle = 2131231049;
        public static final int text_share_gif = 2131231050;
        public static final int text_title = 2131231051;
        public static final int textinput_counter = 2131231052;
        public static final int textinput_error = 2131231053;
        public static final int texture_view_with_transformation = 2131231054;
        public static final int time = 2131231061;
        public static final int title = 2131231062;
        public static final int titleDividerNoCustom = 2131231063;
        public static final int title_template = 2131231064;
        public static final int top = 2131231066;
        public static final int topPanel = 2131231067;
        public static final int top_bar = 2131231068;
        public static final int touch_outside = 2131231070;
        public static final int transition_current_scene = 2131231071;
        public static final int transition_layout_save = 2131231072;
        public static final int transition_position = 2131231073;
        public static final int transition_scene_layoutid_cache = 2131231074;
        public static final int transition_transform = 2131231075;
        /**
         * The tw__ run covers 2131231080 to 2131231114: thirty-five consecutive values, one per
         * line, with none skipped. Inserting a name inside this run without renumbering would need
         * a value that is already taken.
         */
        public static final int tw__aspect_ratio_media_container = 2131231080;
        public static final int tw__author_attribution = 2131231081;
        public static final int tw__author_avatar = 2131231082;
        public static final int tw__char_count = 2131231083;
        public static final int tw__composer_close = 2131231084;
        public static final int tw__composer_header = 2131231085;
        public static final int tw__composer_profile_divider = 2131231086;
        public static final int tw__composer_scroll_view = 2131231087;
        public static final int tw__composer_toolbar = 2131231088;
        public static final int tw__composer_toolbar_divider = 2131231089;
        public static final int tw__composer_view = 2131231090;
        public static final int tw__current_time = 2131231091;
        public static final int tw__duration = 2131231092;
        public static final int tw__edit_tweet = 2131231093;
        public static final int tw__entity_index = 2131231094;
        public static final int tw__gif_badge = 2131231095;
        public static final int tw__image_view = 2131231096;
        public static final int tw__post_tweet = 2131231097;
        public static final int tw__progress = 2131231098;
        public static final int tw__spinner = 2131231099;
        public static final int tw__state_control = 2131231100;
        public static final int tw__tweet_action_bar = 2131231101;
        public static final int tw__tweet_author_avatar = 2131231102;
        public static final int tw__tweet_author_full_name = 2131231103;
        public static final int tw__tweet_author_screen_name = 2131231104;
        public static final int tw__tweet_like_button = 2131231105;
        public static final int tw__tweet_media_badge = 2131231106;
        public static final int tw__tweet_retweeted_by = 2131231107;
        public static final int tw__tweet_share_button = 2131231108;
        public static final int tw__tweet_text = 2131231109;
        public static final int tw__tweet_timestamp = 2131231110;
        public static final int tw__twitter_logo = 2131231111;
        public static final int tw__video_duration = 2131231112;
        public static final int tw__view_pager = 2131231113;
        public static final int tw__web_view = 2131231114;
        public static final int tweet_media_view = 2131231115;
        public static final int uniform = 2131231116;
        public static final int unknown = 2131231117;
        public static final int up = 2131231118;
        public static final int useLogo = 2131231120;
        /**
         * The video_ entries are not consecutive: 2131231124, 2131231126, 2131231127 and
         * 2131231130. Gaps appear even inside a shared prefix.
         */
        public static final int video_control_view = 2131231124;
        public static final int video_progress_view = 2131231126;
        public static final int video_view = 2131231127;
        public static final int video_view_wrapper = 2131231130;
        public static final int view_checkbox = 2131231132;
        public static final int view_main = 2131231133;
        public static final int view_offset_helper = 2131231134;
        public static final int visible = 2131231136;
        public static final int webview = 2131231139;
        public static final int width = 2131231140;
        public static final int windowed_background_overlay = 2131231141;
        public static final int withText = 2131231142;
        public static final int wrap = 2131231143;
        public static final int wrap_content = 2131231144;
        /**
         * This is the highest value in Id, 2131231145. A field added after it keeps ascending
         * order only with a larger number, and that number must stay below 2131361792, the lowest
         * Layout value, to keep the two ranges disjoint.
         */
        public static final int wrap_reverse = 2131231145;

        static {
            // This block runs once when Id is initialised, after every field initializer above,
            // because static initialisers execute in textual order. Its seven assignments are the
            // only writes to those blank finals. Reading any of them from another class triggers
            // initialisation of Id first, whereas reading a constant variable does not.
            close_btn = 2131230808;
            empty_photo_moments_view = 2131230848;
            filter_arrow = 2131230861;
            filter_popup_btn = 2131230862;
            filter_text = 2131230863;
            photo_moment_item_view = 2131230957;
            recycler_view = 2131230977;
        }
    }

    /**
     * Every value here lies between 2131361792 and 2131361943, entirely above the largest Id value
     * of 2131231145. As a result, no Layout value equals any Id value, even when both are passed
     * around as plain ints.
     */
    public static final class Layout {

        /**
         * The abc_ entries run from 2131361792 to 2131361818: twenty-seven consecutive values.
         * They are constant variables, so they are inlined into readers at compile time.
         */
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
         * Gaps begin here: 2131361819 is unused, and activity_web at 2131361826 follows this entry
         * at 2131361820.
         */
        public static final int activity_edit_video = 2131361820;
        public static final int activity_web = 2131361826;
        public static final int bottom_sheet_grid_item = 2131361828;
        public static final int bottom_sheet_layout = 2131361829;
        public static final int bottom_sheet_list_item = 2131361830;
        public static final int bottom_sheet_message_layout = 2131361831;
        public static final int button_dialog_share = 2131361832;
        /**
         * Five com_ entries take 2131361835 to 2131361839 without a gap. Like the other inline
         * fields, they can be used as case labels.
         */
        public static final int com_facebook_activity_layout = 2131361835;
        public static final int com_facebook_device_auth_dialog_fragment = 2131361836;
        public static final int com_facebook_login_fragment = 2131361837;
        public static final int com_facebook_smart_device_dialog_fragment = 2131361838;
        public static final int com_facebook_tooltip_bubble = 2131361839;
        /**
         * The same name appears in Id with 2131230828, but here it is 2131361842. Callers must
         * qualify it as Id or Layout, and choosing the wrong one passes a different number. The
         * same holds for design_menu_item_action_area and tw__composer_view.
         */
        public static final int crop_selection_view = 2131361842;
        public static final int design_bottom_navigation_item = 2131361843;
        public static final int design_bottom_sheet_dialog = 2131361844;
        public static final int design_layout_snackbar = 2131361845;
        public static final int design_layout_snackbar_include = 2131361846;
        public static final int design_layout_tab_icon = 2131361847;
        public static final int design_layout_tab_text = 2131361848;
        public static final int design_menu_item_action_area = 2131361849;
        public static final int design_navigation_item = 2131361850;
        public static final int design_navigation_item_header = 2131361851;
        public static final int design_navigation_item_separator = 2131361852;
        public static final int design_navigation_item_subheader = 2131361853;
        public static final int design_navigation_menu = 2131361854;
        public static final int design_navigation_menu_item = 2131361855;
        public static final int design_text_input_password_icon = 2131361856;
        public static final int dialog_caption_bitmap = 2131361857;
        public static final int dialog_sticker_select = 2131361859;
        public static final int fragment_camera = 2131361862;
        /**
         * The zalnomex_ layout entries run from 2131361871 to 2131361878 without a gap. Their
         * numbers share nothing with the zalnomex_ entries in Id.
         */
        public static final int zalnomex_categories_fragment_layout = 2131361871;
        public static final int zalnomex_category_cell = 2131361872;
        public static final int zalnomex_category_icon_cell = 2131361873;
        public static final int zalnomex_category_search_fragment_layout = 2131361874;
        public static final int zalnomex_crop_components = 2131361875;
        public static final int zalnomex_default_search_category_view_layout = 2131361876;
        public static final int zalnomex_feed_view_cell_layout = 2131361877;
        public static final int zalnomex_recycler_view = 2131361878;
        public static final int item_image_sticker = 2131361880;
        /**
         * Six messenger_ entries take 2131361884 to 2131361889, one apart, in the order the lines
         * are written.
         */
        public static final int messenger_button_send_blue_large = 2131361884;
        public static final int messenger_button_send_blue_round = 2131361885;
        public static final int messenger_button_send_blue_small = 2131361886;
        public static final int messenger_button_send_white_large = 2131361887;
        public static final int messenger_button_send_white_round = 2131361888;
        public static final int messenger_button_send_white_small = 2131361889;
        public static final int mojilala_root_fragment = 2131361890;
        public static final int mojilala_search_view_layout = 2131361891;
        public static final int mojilala_sticker_package_layout = 2131361892;
        public static final int mojilala_stickers_fragment_layout = 2131361893;
        /**
         * The notification_ run spans fifteen consecutive values from 2131361899 to 2131361913.
         * The next value, 2131361914, belongs to a blank final.
         */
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
        /**
         * This blank final is assigned 2131361914 in the static block below. Next to it,
         * photo_moments_category_icon_cell holds an inline 2131361915, so constants and blank
         * finals alternate within one stretch of the sequence.
         */
        public static final int photo_moment_placeholder;
        public static final int photo_moments_category_icon_cell = 2131361915;
        /**
         * This field and the next two are blank finals that receive 2131361916, 2131361917 and
         * 2131361918. From 2131361914 through 2131361918, only 2131361915 is a constant variable,
         * so a switch over these five values could use only that one as a case label.
         */
        public static final int photo_moments_filter_popup_item;
        public static final int photo_moments_fragment;
        public static final int photo_moments_top_panel_view;
        public static final int screen_sharing_dialog = 2131361922;
        public static final int select_dialog_item_material = 2131361924;
        public static final int select_dialog_multichoice_material = 2131361925;
        public static final int select_dialog_singlechoice_material = 2131361926;
        /**
         * This entry holds 2131361929, and support_simple_spinner_dropdown_item follows at
         * 2131361931. No name here holds 2131361930.
         */
        public static final int single_fullscreen_recycler_view_layout = 2131361929;
        public static final int support_simple_spinner_dropdown_item = 2131361931;
        public static final int tooltip = 2131361932;
        public static final int tw__action_bar = 2131361933;
        public static final int tw__activity_composer = 2131361934;
        public static final int tw__activity_oauth = 2131361935;
        public static final int tw__composer_view = 2131361936;
        public static final int tw__gallery_activity = 2131361937;
        public static final int tw__media_badge = 2131361938;
        public static final int tw__player_activity = 2131361939;
        public static final int tw__tweet = 2131361940;
        public static final int tw__tweet_compact = 2131361941;
        public static final int tw__tweet_quote = 2131361942;
        /**
         * This is the highest value in Layout, 2131361943. A new entry after it keeps ascending
         * order only with a larger number.
         */
        public static final int tw__video_control = 2131361943;

        static {
            // This block runs once when Layout is initialised, separately from Id's
            // initialisation. It must keep exactly one assignment per blank final, because a
            // missing or repeated assignment to a static final field fails compilation. Each
            // assigned value fits the ascending order at its field's declared position.
            photo_moment_placeholder = 2131361914;
            photo_moments_filter_popup_item = 2131361916;
            photo_moments_fragment = 2131361917;
            photo_moments_top_panel_view = 2131361918;
        }
    }
}
