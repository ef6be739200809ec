/*
 * Wraps a Surface so that try-with-resources or any close() call releases it; whoever closes the
 * wrapper gives up the Surface.
 */
package com.zalnomex.common;

import android.view.Surface;

import java.io.Closeable;

/**
 * A Surface that is released when closed.
 */
public class SurfaceWrapper implements Closeable {
    private final Surface surface;

    public SurfaceWrapper(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public void close() {
        surface.release();
    }
}
