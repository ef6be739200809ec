/*
 * Operations the container applies to the active view: move, scale and rotate.
 */
package com.zalnomex.creation.edit.stickers.multitouch;

/**
 * Transformations on views
 */

public interface Transformable extends HitTestable {
    void translate(int dx, int dy);
    void scale(int factor);
    void rotate(float degrees);

}
