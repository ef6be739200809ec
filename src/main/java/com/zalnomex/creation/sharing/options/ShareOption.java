/*
 * Base for one entry of the share grid. Subclasses give a colour, a label and an icon, and the
 * base builds a tinted button background from that colour. It also relays state to the view bound
 * to it: ShareButton.bind registers a Listener, and notifyShown and notifyLoading forward to that
 * listener. Calls made before any listener is set are dropped.
 */
package com.zalnomex.creation.sharing.options;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.AppResources;

public abstract class ShareOption {

    /**
     * Only one listener is kept, so setListener replaces the previous one and the option drives
     * only the last button bound to it.
     */
    private Listener listener;
    /**
     * Subclasses return a colour resource here, and getButtonBackground uses it as the tint.
     */
    public abstract int getTitleRes();

    /**
     * The option's word, shown under its button.
     */
    public abstract int getLabelRes();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract Drawable getIcon(Context context);

    // Default background is the shared button shape tinted with this option's colour.
    public Drawable getButtonBackground(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, AppResources.DrawableResources.btn_share_background);
        ViewUtils.tintDrawableWithResource(context, drawable, getTitleRes());
        return drawable;
    }

    /**
     * ShareButton shows its progress bar and cancel view when this is true and hides them when it
     * is false.
     */
    public void notifyLoading(boolean value) {
        if (listener != null) {
            listener.onLoading(value);
        }
    }

    /**
     * ShareButton's listener reacts by fading the hidden button in.
     */
    public void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    public interface Listener {
        void onShown();
        void onLoading(boolean value);
    }
}
