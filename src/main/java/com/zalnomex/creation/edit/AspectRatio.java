/*
 * Enumerates crop aspect ratios, each pairing a float ratio with a string resource for its title
 * and a drawable for its icon; getTitle resolves that string through the Resources passed in.
 */
package com.zalnomex.creation.edit;

import android.content.res.Resources;

import com.zalnomex.creation.R;

/**
 * Constant order matters: getId returns the ordinal and fromId indexes values(). So
 * fromId(4) is RATIO_1_1, and any index outside 0..7 throws.
 */
enum AspectRatio {
    /**
     * CUSTOM stores ratio 0 rather than a quotient. The others store the division of their two
     * numbers: RATIO_16_9 holds 16f/9f ≈ 1.778, and RATIO_9_16 holds 0.5625.
     */
    CUSTOM(0, R.string.aspect_ratio_custom, R.drawable.ic_crop_custom_grey_export),
    RATIO_9_16(9f / 16f, R.string.ratio_9_16, R.drawable.ic_crop_9_16_grey_export),
    RATIO_2_3(2f / 3f, R.string.ratio_2_3, R.drawable.ic_crop_2_3_grey_export),
    RATIO_3_4(3f / 4f, R.string.ratio_3_4, R.drawable.ic_crop_3_4_grey_export),
    RATIO_1_1(1, R.string.ratio_1_1, R.drawable.ic_crop_square_grey_export),
    RATIO_4_3(4f / 3f, R.string.ratio_4_3, R.drawable.ic_crop_4_3_grey_export),
    RATIO_3_2(3f / 2f, R.string.ratio_3_2, R.drawable.ic_crop_3_2_grey_export),
    RATIO_16_9(16f / 9f, R.string.ratio_16_9, R.drawable.ic_crop_16_9_grey_export);
    private float ratio;
    private int textResId;
    private int iconResId;

    AspectRatio(float ratio, int textResId, int iconResId) {
        this.ratio = ratio;
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    public float getRatio() {
        return ratio;
    }

    public String getTitle(Resources resources) {
        return resources.getString(textResId);
    }

    public int getIconRes() {
        return iconResId;
    }

    public int getId() {
        return this.ordinal();
    }

    public static AspectRatio fromId(int ordinal) {
        return values()[ordinal];
    }
}
