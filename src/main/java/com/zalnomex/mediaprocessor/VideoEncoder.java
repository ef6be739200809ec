/*
 * Output side of an edit. MediaProcessor calls start, getSurface, begin, then feed until isDone,
 * signalEndOfStream once the source completes, and release last.
 */
package com.zalnomex.mediaprocessor;

import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.io.IOException;

public interface VideoEncoder {

    void start(Size outputSize, long durationUs) throws IOException;

    Size getSize();

    TransformationSurface.OutputTarget getSurface() throws IOException;

    void begin();

    boolean isDone();

    void feed() throws IOException;

    void signalEndOfStream() throws IOException;

    void release();

}
