/*
 * A Sticker that also holds a Bitmap; rect, rotation and title go to the Sticker constructor.
 */
package com.zalnomex.mediaprocessor;

import android.graphics.Bitmap;

import java.util.Locale;

public class BitmapSticker extends Sticker {
    public Bitmap bitmap;
    public BitmapSticker() {
    }

    /**
     * Shorter constructors default rotation to 0 and title to null.
     */
    public BitmapSticker(Bitmap bitmap, GLRect rect) {
        this(bitmap, rect, 0, null);
    }

    public BitmapSticker(Bitmap bitmap, GLRect rect, int rotation) {
        this(bitmap, rect, rotation, null);
    }

    public BitmapSticker(Bitmap bitmap, GLRect rect, int rotation, String title) {
        super(rect, rotation, title);
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d digits the same on every device locale, and the bitmap is not
        // printed.
        return String.format(Locale.US, "BitmapSticker { rect=%s, rotation=%d, title=%s }", rect,
                rotation, title);
    }
}
