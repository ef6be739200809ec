/*
 * Resource ids exposed as int constants under the nested Id class, read by name wherever a
 * resource reference is needed. All but two are initialized inline as compile-time constants; the
 * two channel_video_ready entries are blank finals set in the static initializer, which changes
 * how callers see them. The values are opaque ids and must be kept exactly as they are, since
 * editing one points the name at a different entry.
 */
package com.zalnomex.core;

/**
 * Final, so it cannot be subclassed; it carries no instance state, only the nested Id constants.
 */
public final class AppResources {

    /**
     * Every field is public static final, so reads need no instance. Inline-initialized fields are
     * constant expressions that get inlined into referencing classes at build time, so a changed
     * value only reaches callers that are rebuilt.
     */
    public static final class Id {
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_home_description_format = 2131623937;
        public static final int abc_action_bar_home_subtitle_description_format = 2131623938;
        public static final int abc_action_bar_up_description = 2131623939;
        public static final int abc_action_menu_overflow_description = 2131623940;
        public static final int abc_action_mode_done = 2131623941;
        public static final int abc_activity_chooser_view_see_all = 2131623942;
        public static final int abc_activitychooserview_choose_application = 2131623943;
        public static final int abc_capital_off = 2131623944;
        public static final int abc_capital_on = 2131623945;
        public static final int abc_font_family_body_1_material = 2131623946;
        public static final int abc_font_family_body_2_material = 2131623947;
        public static final int abc_font_family_button_material = 2131623948;
        public static final int abc_font_family_caption_material = 2131623949;
        public static final int abc_font_family_display_1_material = 2131623950;
        public static final int abc_font_family_display_2_material = 2131623951;
        public static final int abc_font_family_display_3_material = 2131623952;
        public static final int abc_font_family_display_4_material = 2131623953;
        public static final int abc_font_family_headline_material = 2131623954;
        public static final int abc_font_family_menu_material = 2131623955;
        public static final int abc_font_family_subhead_material = 2131623956;
        public static final int abc_font_family_title_material = 2131623957;
        public static final int abc_search_hint = 2131623958;
        public static final int abc_searchview_description_clear = 2131623959;
        public static final int abc_searchview_description_query = 2131623960;
        public static final int abc_searchview_description_search = 2131623961;
        public static final int abc_searchview_description_submit = 2131623962;
        public static final int abc_searchview_description_voice = 2131623963;
        public static final int abc_shareactionprovider_share_with = 2131623964;
        public static final int abc_shareactionprovider_share_with_application = 2131623965;
        public static final int abc_toolbar_collapse_description = 2131623966;
        public static final int appbar_scrolling_view_behavior = 2131623974;
        public static final int bottom_sheet_behavior = 2131623977;
        /**
         * Blank final, given its value in the static block below. It is not a constant expression,
         * so it is read at run time once Id is initialized, and it cannot serve as a switch case
         * label or annotation value.
         */
        public static final int channel_video_ready_description;
        public static final int channel_video_ready_name;
        public static final int character_counter_pattern = 2131623988;
        public static final int password_toggle_content_description = 2131624113;
        public static final int path_password_eye = 2131624115;
        public static final int path_password_eye_mask_strike_through = 2131624116;
        public static final int path_password_eye_mask_visible = 2131624117;
        public static final int path_password_strike_through = 2131624118;
        public static final int search_menu_title = 2131624131;
        public static final int status_bar_notification_info_overflow = 2131624179;

        static {
            // Each blank final must be assigned exactly once here, or the class does not compile.
            channel_video_ready_description = 2131623986;
            channel_video_ready_name = 2131623987;
        }
    }
}
