/*
 * Input side of an edit, decoding a source and rendering its frames. MediaProcessor prepares it
 * with the trim range, reads its size and duration, and creates a renderer before calling start
 * and an optional seek. It then alternates drainDecoder and renderFrame until a result reports
 * completed, and releases it last.
 */
package com.zalnomex.mediaprocessor;

import com.zalnomex.mediaprocessor.render.ImageSource;

import java.io.IOException;

public interface VideoProducer {
    void prepare(TimeRange timeRange) throws IOException, UnsupportedMediaFormatException;

    Size getSize();

    int getRotation();

    /**
     * In microseconds; MediaProcessor converts it with TimeUnit.MICROSECONDS.
     */
    long getDuration();

    void start();

    /**
     * MediaProcessor passes a microsecond position, the millisecond startTime times 1000.
     */
    void seekTo(long position, int seekMode);

    void release();

    ImageSource createRenderer(Size size, boolean isOffscreen);

    boolean isOutputAvailable();

    void drainDecoder();

    RenderResult renderFrame();

    /**
     * Outcome of one renderFrame call: whether to draw, the frame's surface time, a progress
     * value, and whether the stream has ended.
     */
    class RenderResult {
        public final boolean isAvailable;
        public final boolean doRender;
        public final long surfaceTime;
        public final int progress;
        public final boolean completed;

        public RenderResult(boolean doRender, long surfaceTime, int progress, boolean completed) {
            this.isAvailable = true;
            this.doRender = doRender;
            this.surfaceTime = surfaceTime;
            this.progress = progress;
            this.completed = completed;
        }

        /**
         * Marks nothing available; isAvailable alone tells it apart from the four-argument form
         * with false and zero values.
         */
        public RenderResult() {
            this.isAvailable = false;
            this.doRender = false;
            this.surfaceTime = 0;
            this.progress = 0;
            this.completed = false;
        }

        @Override
        public String toString() {
            return "RenderResult{" +
                    "isAvailable=" + isAvailable +
                    ", doRender=" + doRender +
                    ", surfaceTime=" + surfaceTime +
                    ", progress=" + progress +
                    ", completed=" + completed +
                    '}';
        }
    }
}
