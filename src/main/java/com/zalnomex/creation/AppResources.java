/*
 * Gathers the creation screens' resource IDs into nested holder classes grouped by resource type,
 * so callers write AppResources.Ids.caption and the like in place of R references. Every field is
 * a plain copy of the R value with the same name, and nothing here computes or checks a value.
 * Some types are split across two holders: view IDs sit in both Ids and id, drawables in both
 * DrawableResources and Drawables, layouts in Layouts and layout, and strings in Strings and
 * string. A new field compiles only once the matching R entry exists.
 */
package com.zalnomex.creation;

/**
 * The creation screens' resources, each field the R value of the same name.
 */
public final class AppResources {

    /**
     * These are color resource IDs, not color values; a caller still resolves each one through the
     * context or resources to get an ARGB int.
     */
    public static final class ColorResources {
        public static final int mojilala_controls_color = R.color.mojilala_controls_color;
        public static final int mojilala_dialog_bg_color = R.color.mojilala_dialog_bg_color;
        /**
         * These four names line up with the RecordButtonView color attributes in SeekerStyleable,
         * but nothing in this class links the two.
         */
        public static final int recordIdleColor = R.color.recordIdleColor;
        public static final int recordProgressBackgroundColor = R.color.recordProgressBackgroundColor;
        public static final int recordProgressColor = R.color.recordProgressColor;
        public static final int recordRecordingColor = R.color.recordRecordingColor;
        public static final int seeker_fade_part = R.color.seeker_fade_part;
        /**
         * Each share_item color has an ic_share drawable for a matching target in
         * DrawableResources, except that email pairs with ic_share_mail and ic_share_more has no
         * color here.
         */
        public static final int share_item_email = R.color.share_item_email;
        public static final int share_item_facebook = R.color.share_item_facebook;
        public static final int share_item_instagram = R.color.share_item_instagram;
        public static final int share_item_link = R.color.share_item_link;
        public static final int share_item_messenger = R.color.share_item_messenger;
        public static final int share_item_reddit = R.color.share_item_reddit;
        public static final int share_item_sms = R.color.share_item_sms;
        public static final int share_item_tumblr = R.color.share_item_tumblr;
        public static final int share_item_twitter = R.color.share_item_twitter;
    }

    /**
     * These are dimension resource IDs; each must be resolved, for example with
     * getDimensionPixelSize, to get pixels for the current screen density.
     */
    public static final class DimenResources {
        public static final int camera_record_margin_bottom = R.dimen.camera_record_margin_bottom;
        public static final int edit_video_seeker_default_text_distance_to_button = R.dimen.edit_video_seeker_default_text_distance_to_button;
        public static final int edit_video_seeker_default_text_distance_to_top = R.dimen.edit_video_seeker_default_text_distance_to_top;
        public static final int edit_video_seeker_default_text_size = R.dimen.edit_video_seeker_default_text_size;
        public static final int edit_video_seeker_lavle_text_lateral_padding = R.dimen.edit_video_seeker_lavle_text_lateral_padding;
        public static final int mojilala_hint_padding_in_search_view = R.dimen.mojilala_hint_padding_in_search_view;
        public static final int mojilala_packages_recycler_left_right_padding = R.dimen.mojilala_packages_recycler_left_right_padding;
        public static final int mojilala_packages_stickers_left_right_padding = R.dimen.mojilala_packages_stickers_left_right_padding;
        public static final int mojilala_sticker_left_right_padding = R.dimen.mojilala_sticker_left_right_padding;
        public static final int mojilala_sticker_top_bottom_padding = R.dimen.mojilala_sticker_top_bottom_padding;
        public static final int mojilala_text_padding_in_search_view = R.dimen.mojilala_text_padding_in_search_view;
        public static final int posting_activity_preview_height = R.dimen.posting_activity_preview_height;
        public static final int posting_activity_preview_width = R.dimen.posting_activity_preview_width;
        public static final int record_view_progress_margin = R.dimen.record_view_progress_margin;
        public static final int record_view_progress_width = R.dimen.record_view_progress_width;
        public static final int share_dialog_item_margin = R.dimen.share_dialog_item_margin;
        public static final int share_dialog_item_size = R.dimen.share_dialog_item_size;
        public static final int stickers_recycle_bin_margin = R.dimen.stickers_recycle_bin_margin;
        public static final int stickers_recycle_bin_size = R.dimen.stickers_recycle_bin_size;
    }

    /**
     * Drawable IDs are split between this class and Drawables below, and nothing keeps the two
     * from listing the same one.
     */
    public static final class DrawableResources {
        public static final int bg_recycle_bin = R.drawable.bg_recycle_bin;
        public static final int btn_share_background = R.drawable.btn_share_background;
        public static final int ic_share_button_cancel = R.drawable.ic_share_button_cancel;
        public static final int ic_share_facebook = R.drawable.ic_share_facebook;
        public static final int ic_share_instagram = R.drawable.ic_share_instagram;
        public static final int ic_share_link = R.drawable.ic_share_link;
        public static final int ic_share_mail = R.drawable.ic_share_mail;
        public static final int ic_share_messenger = R.drawable.ic_share_messenger;
        public static final int ic_share_more = R.drawable.ic_share_more;
        public static final int ic_share_more_background = R.drawable.ic_share_more_background;
        public static final int ic_share_reddit = R.drawable.ic_share_reddit;
        public static final int ic_share_sms = R.drawable.ic_share_sms;
        public static final int ic_share_tumblr = R.drawable.ic_share_tumblr;
        public static final int ic_share_twitter = R.drawable.ic_share_twitter;
        public static final int record_anim_to_square = R.drawable.record_anim_to_square;
        public static final int record_circle = R.drawable.record_circle;
        public static final int record_square = R.drawable.record_square;
    }

    /**
     * This is the second holder of drawable IDs, separate from DrawableResources; its four entries
     * are not repeated there.
     */
    public static final class Drawables {
        public static final int ic_stat_file_file_upload = R.drawable.ic_stat_file_file_upload;
        public static final int mojilala_clear_material = R.drawable.mojilala_clear_material;
        public static final int mojilala_search_material = R.drawable.mojilala_search_material;
        public static final int mojilala_sticker_placeholder = R.drawable.mojilala_sticker_placeholder;
    }

    /**
     * The view IDs from R.id are split between this class and the lowercase id class below, and
     * the two share no names, so a lookup must use the right holder.
     */
    public static final class Ids {
        public static final int add_caption = R.id.add_caption;
        public static final int add_sticker = R.id.add_sticker;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int btn_apply = R.id.btn_apply;
        public static final int btn_aspect_ratio = R.id.btn_aspect_ratio;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_caption = R.id.btn_caption;
        public static final int btn_crop = R.id.btn_crop;
        public static final int btn_done = R.id.btn_done;
        public static final int btn_flash = R.id.btn_flash;
        public static final int btn_rotate = R.id.btn_rotate;
        public static final int btn_sticker = R.id.btn_sticker;
        public static final int btn_trimmer = R.id.btn_trimmer;
        public static final int button_capture = R.id.button_capture;
        public static final int cancel_progress = R.id.cancel_progress;
        public static final int caption = R.id.caption;
        public static final int crop_texture_view = R.id.crop_texture_view;
        public static final int hint = R.id.hint;
        public static final int image_button = R.id.image_button;
        public static final int mojilala_back_button = R.id.mojilala_back_button;
        public static final int mojilala_fragment_placeholder = R.id.mojilala_fragment_placeholder;
        public static final int mojilala_search_btn = R.id.mojilala_search_btn;
        public static final int mojilala_search_close_btn = R.id.mojilala_search_close_btn;
        public static final int mojilala_search_text = R.id.mojilala_search_text;
        public static final int mojilala_search_view = R.id.mojilala_search_view;
        public static final int mojilala_touch_handler = R.id.mojilala_touch_handler;
        public static final int no_search_result_placeholder_tv = R.id.no_search_result_placeholder_tv;
        public static final int package_iv = R.id.package_iv;
        public static final int package_name_tv = R.id.package_name_tv;
        public static final int progress = R.id.progress;
        public static final int recycler_view = R.id.recycler_view;
        public static final int seeker = R.id.seeker;
        public static final int stickers_layout = R.id.stickers_layout;
        public static final int surface_view = R.id.surface_view;
        public static final int top_bar = R.id.top_bar;
        public static final int zalnomex_categories_search_progress = R.id.zalnomex_categories_search_progress;
    }

    /**
     * These layout IDs are used for inflation; the lowercase layout class below adds the sharing
     * dialog layout.
     */
    public static final class Layouts {
        public static final int activity_edit_video = R.layout.activity_edit_video;
        public static final int button_dialog_share = R.layout.button_dialog_share;
        public static final int dialog_caption_bitmap = R.layout.dialog_caption_bitmap;
        public static final int fragment_camera = R.layout.fragment_camera;
        public static final int mojilala_root_fragment = R.layout.mojilala_root_fragment;
        public static final int mojilala_search_view_layout = R.layout.mojilala_search_view_layout;
        public static final int mojilala_sticker_package_layout = R.layout.mojilala_sticker_package_layout;
        public static final int mojilala_stickers_fragment_layout = R.layout.mojilala_stickers_fragment_layout;
        public static final int single_fullscreen_recycler_view_layout = R.layout.single_fullscreen_recycler_view_layout;
    }

    /**
     * Each int[] field is an attribute set to pass to obtainStyledAttributes, and each int field
     * after it is an index into the TypedArray that call returns.
     */
    public static final class SeekerStyleable {
        /**
         * The array is the same object as R.styleable.CutTimeLineSeeker, not a copy, so writing
         * into it changes R's array for every reader.
         */
        public static final int[] CutTimeLineSeeker = R.styleable.CutTimeLineSeeker;
        /**
         * Each index field is named as set name, underscore, attribute name, and is only valid
         * against a TypedArray obtained with its own set, here CutTimeLineSeeker.
         */
        public static final int CutTimeLineSeeker_absoluteMaxValue = R.styleable.CutTimeLineSeeker_absoluteMaxValue;
        public static final int CutTimeLineSeeker_absoluteMinValue = R.styleable.CutTimeLineSeeker_absoluteMinValue;
        public static final int CutTimeLineSeeker_lineHeight = R.styleable.CutTimeLineSeeker_lineHeight;
        public static final int CutTimeLineSeeker_seekerColor = R.styleable.CutTimeLineSeeker_seekerColor;
        public static final int CutTimeLineSeeker_seekerPreviewMaxHeight = R.styleable.CutTimeLineSeeker_seekerPreviewMaxHeight;
        public static final int CutTimeLineSeeker_seekerPreviewMaxWidth = R.styleable.CutTimeLineSeeker_seekerPreviewMaxWidth;
        public static final int CutTimeLineSeeker_seekerStroke = R.styleable.CutTimeLineSeeker_seekerStroke;
        public static final int CutTimeLineSeeker_shouldShowTime = R.styleable.CutTimeLineSeeker_shouldShowTime;
        public static final int CutTimeLineSeeker_thumbRoundedCorner = R.styleable.CutTimeLineSeeker_thumbRoundedCorner;
        public static final int CutTimeLineSeeker_thumbWidth = R.styleable.CutTimeLineSeeker_thumbWidth;
        /**
         * This shares R's array object just as CutTimeLineSeeker does, and the RecordButtonView_
         * indexes below apply only to a TypedArray obtained with it.
         */
        public static final int[] RecordButtonView = R.styleable.RecordButtonView;
        public static final int RecordButtonView_bounceOnInflate = R.styleable.RecordButtonView_bounceOnInflate;
        public static final int RecordButtonView_idleColor = R.styleable.RecordButtonView_idleColor;
        public static final int RecordButtonView_progressBackgroundColor = R.styleable.RecordButtonView_progressBackgroundColor;
        public static final int RecordButtonView_progressColor = R.styleable.RecordButtonView_progressColor;
        public static final int RecordButtonView_progressMargin = R.styleable.RecordButtonView_progressMargin;
        public static final int RecordButtonView_progressWidth = R.styleable.RecordButtonView_progressWidth;
        public static final int RecordButtonView_recordingColor = R.styleable.RecordButtonView_recordingColor;
    }

    /**
     * These are string IDs, resolved with getString; the lowercase string class below holds two
     * more for the share dialog.
     */
    public static final class Strings {
        public static final int aspect_ratio_dialog_title = R.string.aspect_ratio_dialog_title;
        public static final int camera_cant_record_video = R.string.camera_cant_record_video;
        public static final int camera_error_occurred_while_record_video = R.string.camera_error_occurred_while_record_video;
        public static final int general_error_dialog_title = R.string.general_error_dialog_title;
        public static final int mojilala_failed_to_load_sticker_packs_toast = R.string.mojilala_failed_to_load_sticker_packs_toast;
        public static final int mojilala_failed_to_load_sticker_toast = R.string.mojilala_failed_to_load_sticker_toast;
        public static final int uploading_error_file_not_supported = R.string.uploading_error_file_not_supported;
        public static final int uploading_failed_notification_title = R.string.uploading_failed_notification_title;
        public static final int uploading_failed_notification_title_ticker = R.string.uploading_failed_notification_title_ticker;
        public static final int uploading_notification_title = R.string.uploading_notification_title;
        public static final int uploading_notification_title_processing_on_server = R.string.uploading_notification_title_processing_on_server;
        public static final int uploading_notification_title_re_encoding = R.string.uploading_notification_title_re_encoding;
    }

    /**
     * This style ID is passed where a style or theme resource is expected, not a view or layout
     * ID.
     */
    public static final class Styles {
        public static final int AspectRatioBottomSheetStyle = R.style.AspectRatioBottomSheetStyle;
    }

    /**
     * The lowercase names match R's own nested classes, so inside AppResources the simple name id
     * means this class, and every initializer here has to spell out R.id.
     */
    public static final class id {
        public static final int button_skip = R.id.button_skip;
        public static final int check_mark = R.id.check_mark;
        public static final int list_sharing = R.id.list_sharing;
        /**
         * ResourceIds also has a root field copied from R.id.root, so both fields hold the same
         * int.
         */
        public static final int root = R.id.root;
        public static final int text_share_gif = R.id.text_share_gif;
        public static final int text_title = R.id.text_title;
        public static final int view_checkbox = R.id.view_checkbox;
        public static final int view_main = R.id.view_main;
    }

    /**
     * It holds only the sharing dialog layout; every other layout ID is in Layouts.
     */
    public static final class layout {
        public static final int screen_sharing_dialog = R.layout.screen_sharing_dialog;
    }

    /**
     * These share dialog strings are kept apart from Strings; the two classes list different
     * entries.
     */
    public static final class string {
        public static final int dialog_share_back_pressed_message = R.string.dialog_share_back_pressed_message;
        public static final int dialog_share_done = R.string.dialog_share_done;
    }
}
