package com.zalnomex.mediaprocessor;

import android.graphics.Bitmap;

import java.util.Locale;

/**
 * A caption rendered to a bitmap and placed on the video at rect (GL coordinates), turned by
 * rotation degrees about its centre. description is the caption's text.
 */
public class CaptionSticker {
    public Bitmap bitmap;
    public GLRect rect;
    public int rotation;
    public String description;

    public CaptionSticker(Bitmap bitmap, GLRect rect, int rotation, String description) {
        this.bitmap = bitmap;
        this.rect = rect;
        this.rotation = rotation;
        this.description = description;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "CaptionSticker { rect=%s, rotation=%d, description=%s }", rect,
                rotation, description);
    }
}
