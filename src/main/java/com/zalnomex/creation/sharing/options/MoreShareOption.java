/*
 * Provides the "more" entry of the share grid. Like the other options it gives a colour, a label
 * and an icon, but it replaces the tinted default background with a fixed drawable of its own.
 */
package com.zalnomex.creation.sharing.options;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.R;

public class MoreShareOption extends ShareOption {

    @Override
    public int getTitleRes() {
        return AppResources.ColorResources.share_item_sms;
    }

    @Override
    public int getLabelRes() {
        return R.string.share_art_more;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, AppResources.DrawableResources.ic_share_more);
    }

    /**
     * This override skips ShareOption's tinting, so the colour from getTitleRes (the same one
     * SmsShareOption returns) does not reach this button's background.
     */
    @Override
    public Drawable getButtonBackground(Context context) {
        return ContextCompat.getDrawable(context, AppResources.DrawableResources.ic_share_more_background);
    }

}
