/*
 * Something that can be drawn with an MVP matrix at a nanosecond time and then released.
 */
package com.zalnomex.mediaprocessor.draw;

public interface GLRenderable {
    void draw(float[] MVPMatrix, long presentationTimeNanos);

    void release();
}
