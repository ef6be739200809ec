/*
 * Contract for capturing rendered frames: createSurface makes the render target, acquireFrame
 * polls it and may return null, and each frame is closed after use so its buffer can be reused.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

public interface FrameSource {
    SourceFrame acquireFrame();

    TransformationSurface.OutputTarget createSurface(Size size);

    void release();

    interface SourceFrame {
        Bitmap getBitmap();

        long getTimestamp();

        void close();
    }
}
