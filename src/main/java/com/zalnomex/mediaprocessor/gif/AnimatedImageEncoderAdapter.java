/*
 * Interface for an animated-image encoder: setup with a Size, Bitmap frames with an int delay,
 * then complete.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;

import java.io.IOException;

public interface AnimatedImageEncoderAdapter {
    void setup(Size size) throws IOException;

    void encodeFrame(Bitmap bitmap, int delay);

    void complete() throws IOException;

    Size getSize();
}
