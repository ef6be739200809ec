/*
 * Link entry in the share grid: it supplies the colour, label and icon that ShareButton.bind
 * reads, and it keeps the base class's tinted default background.
 */
package com.zalnomex.creation.sharing.options;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.R;

public class LinkShareOption extends ShareOption {

    /**
     * A colour resource, which the inherited getButtonBackground uses to tint the shared button
     * shape.
     */
    @Override
    public int getTitleRes() {
        return AppResources.ColorResources.share_item_link;
    }

    @Override
    public int getLabelRes() {
        return R.string.share_art_link;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, AppResources.DrawableResources.ic_share_link);
    }

}
