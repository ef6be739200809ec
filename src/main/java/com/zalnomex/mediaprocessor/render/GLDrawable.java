/*
 * Contract for scene layers: draw with a 16-float matrix, and free GL resources.
 */
package com.zalnomex.mediaprocessor.render;

public interface GLDrawable {
    void draw(float[] mMVPMatrix);

    void release();

}
