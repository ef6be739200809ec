/*
 * Chooses a TransformationSurface.OutputFormat for a size, then hands out frames as ImageWrapper
 * objects that give a Bitmap and a timestamp and can each be closed.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.transformation.TransformationSurface;

public interface ImageProcessingDelegate {
    TransformationSurface.OutputFormat configure(Size size);
    ImageWrapper acquireNext();
    void close();

    interface ImageWrapper {
        Bitmap asBitmap();
        long getTimestamp();
        void close();
    }
}
