/*
 * Sink for GIF output: it is opened once, fed bitmaps each with a delay in milliseconds, and then
 * closed.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;

import java.io.IOException;

public interface GifWriter {
    Size getSize();

    void writeFrame(Bitmap imageData, int delay);

    void open(Size size) throws IOException;

    void close() throws IOException;
}
