/*
 * Holds a second set of creation-screen resource IDs, each copied from the R value of the same
 * name. The view IDs root and text appear in both ViewIds and id with the same values.
 */
package com.zalnomex.creation;

/**
 * The creation screens' resources, each field the R value of the same name.
 */
public final class ResourceIds {

    public static final class LayoutIds {
        public static final int activity_posting_edit_title = R.layout.activity_posting_edit_title;
    }

    /**
     * These fields are equal to id.root and id.text below, so either holder gives the same int.
     */
    public static final class ViewIds {
        public static final int preview = R.id.preview;
        public static final int root = R.id.root;
        public static final int text = R.id.text;
    }

    public static final class color {
        public static final int upload_button_color = R.color.upload_button_color;
    }

    public static final class dimen {
        public static final int effect_preview_item_height = R.dimen.effect_preview_item_height;
        public static final int effect_preview_item_width = R.dimen.effect_preview_item_width;
        public static final int filter_selection_border_width = R.dimen.filter_selection_border_width;
    }

    public static final class id {
        public static final int image_view = R.id.image_view;
        public static final int root = R.id.root;
        public static final int text = R.id.text;
    }

    /**
     * None of these layouts appear in AppResources, and activity_posting_edit_title is listed
     * separately in LayoutIds.
     */
    public static final class layout {
        public static final int activity_posting_edit_tags = R.layout.activity_posting_edit_tags;
        public static final int activity_text_box = R.layout.activity_text_box;
        public static final int effect_item_view = R.layout.effect_item_view;
    }
}
