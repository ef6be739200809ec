/*
 * Chooses a frame-capture strategy once, at construction, and forwards every call to it. On
 * Lollipop and later it reads frames through an ImageReader holding up to maxImages buffers; on
 * older versions it reads back an offscreen pbuffer.
 */
package com.zalnomex.mediaprocessor.gif;

import android.os.Build;

import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

public class AdaptiveFrameSource implements FrameSource {
    private final FrameSource delegate;

    public AdaptiveFrameSource(int maxImages) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate = new ImageReaderFrameSource(maxImages);
        } else {
            delegate = new LegacyFrameSource();
        }
    }

    @Override
    public TransformationSurface.OutputTarget createSurface(Size size) {
        return delegate.createSurface(size);
    }

    @Override
    public SourceFrame acquireFrame() {
        return delegate.acquireFrame();
    }

    @Override
    public void release() {
        delegate.release();
    }
}
