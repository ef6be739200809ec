package com.zalnomex.framesequence;

import android.graphics.Bitmap;

/**
 * Decoded animation: frame count, size, per-frame duration, and drawing a frame into a bitmap.
 */
public interface FrameSequence {

    long getFrameDuration(int position);

    boolean isLooping();

    void renderFrame(int position, Bitmap bitmap);

    int getFrameCount();

    int getWidth();

    int getHeight();

    void dispose();
}
