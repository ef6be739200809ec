/*
 * Base data for an overlay: a rect, a rotation and an optional title in public mutable fields.
 * TransformationSurface reads rect and rotation when it turns BitmapSticker and
 * ImageFactorySticker instances into layers.
 */
package com.zalnomex.mediaprocessor;

import java.util.Locale;

public abstract class Sticker {
    public GLRect rect;
    public int rotation;
    public String title;

    /**
     * Leaves rect and title null and rotation 0 until they are assigned.
     */
    public Sticker() {
    }

    public Sticker(GLRect rect) {
        this(rect, 0, null);
    }

    public Sticker(GLRect rect, int rotation) {
        this(rect, rotation, null);
    }

    public Sticker(GLRect rect, int rotation, String title) {
        this.rect = rect;
        this.rotation = rotation;
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints rect as null when it is unset, as after the no-argument constructor.
        return String.format(Locale.US, "Sticker { title=%s, rect=%s, rotation=%d }",
                title, rect, rotation);
    }
}
