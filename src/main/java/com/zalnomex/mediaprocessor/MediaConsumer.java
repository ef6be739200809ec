/*
 * Declares a media consumer: setup with the input Size and source duration in microseconds,
 * configure returning a TransformationSurface.OutputFormat, start, feed, an isOutputDone check,
 * complete and release; four of them can throw IOException.
 */
package com.zalnomex.mediaprocessor;

import android.support.annotation.NonNull;

import com.zalnomex.mediaprocessor.transformation.TransformationSurface;

import java.io.IOException;

public interface MediaConsumer {

    void feed() throws IOException;

    void setup(@NonNull Size inputSize, long sourceDurationMicros) throws IOException;

    TransformationSurface.OutputFormat configure() throws IOException;

    Size getSize();

    void start();

    boolean isOutputDone();

    void complete() throws IOException;

    void release();
}
