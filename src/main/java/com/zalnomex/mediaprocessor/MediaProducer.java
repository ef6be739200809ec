/*
 * Declares a media source offering setup, optionally limited by a TimeRange of trim positions, its
 * duration, size and rotation, and a GLMediaSource from configure for an output Size and a flip
 * flag. Besides start, drain, isDone and release, doRender returns a RenderResult describing one
 * render step.
 */
package com.zalnomex.mediaprocessor;

import com.zalnomex.mediaprocessor.draw.GLMediaSource;

import java.io.IOException;

public interface MediaProducer {
    void setup() throws IOException, UnsupportedMediaFormatException;

    void setup(TimeRange trimPositions) throws IOException, UnsupportedMediaFormatException;

    long getDuration();

    Size getSize();

    int getWidth();

    int getHeight();

    int getRotation();

    GLMediaSource configure(Size size, boolean surfaceNeedFlip);

    void start();

    void drain();

    RenderResult doRender();


    boolean isDone();

    void release();

    /**
     * Immutable result of one doRender call; isAvailable separates real results from the empty one
     * the no-argument constructor makes.
     */
    class RenderResult {
        public final boolean isAvailable;
        public final boolean needsDraw;
        public final long surfaceTimeNanos;
        public final int progress;
        public final boolean completed;

        public RenderResult(boolean needsDraw, long surfaceTimeNanos, int progress, boolean completed) {
            isAvailable = true;
            this.needsDraw = needsDraw;
            this.surfaceTimeNanos = surfaceTimeNanos;
            this.progress = progress;
            this.completed = completed;
        }

        /**
         * Marks no result: isAvailable is false and every other field is zero or false.
         */
        public RenderResult() {
            isAvailable = false;
            needsDraw = false;
            surfaceTimeNanos = 0;
            progress = 0;
            completed = false;
        }

        @Override
        public String toString() {
            // needsDraw is printed under the label doRender.
            return "RenderResult{" +
                    "isAvailable=" + isAvailable +
                    ", doRender=" + needsDraw +
                    ", surfaceTimeNanos=" + surfaceTimeNanos +
                    ", progress=" + progress +
                    ", completed=" + completed +
                    '}';
        }
    }


}
