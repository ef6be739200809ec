/*
 * Captures frames by reading back an offscreen pbuffer surface. It returns a new bitmap only when
 * the surface is ready and its presentation time differs from the last frame returned.
 * createSurface must run before acquireFrame.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

public class LegacyFrameSource implements FrameSource {
    private TransformationSurface.PbufferOutput surface;
    /**
     * Starts at -1, so the first ready frame is taken unless its time is also -1.
     */
    private long lastTimestamp = -1;

    @Override
    public TransformationSurface.OutputTarget createSurface(Size size) {
        this.surface = new TransformationSurface.PbufferOutput(size.getWidth(), size.getHeight());
        return this.surface;
    }

    @Override
    public SourceFrame acquireFrame() {
        if (surface.isReady() && lastTimestamp != surface.getPresentationTime()) {
            lastTimestamp = surface.getPresentationTime();
            return new LegacyFrame(surface.getPresentationTime(), surface.toBitmap());
        }

        return null;
    }


    /**
     * The frame holds a bitmap already read back from the pbuffer, so it keeps no reader buffer
     * that closing would need to free.
     */
    public class LegacyFrame implements SourceFrame {
        private final long timestamp;
        private final Bitmap bitmap;


        public LegacyFrame(long pts, Bitmap bitmap) {

            this.timestamp = pts;
            this.bitmap = bitmap;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public void close() {
            // no-op
        }
    }

    @Override
    public void release() {

    }
}
