/*
 * Builds a new FrameSequenceProducer on each request over the same frame list, so each producer
 * keeps its own cursor while sharing the bitmaps.
 */
package com.zalnomex.mediaprocessor.frames;

import com.zalnomex.mediaprocessor.ProducerFactory;
import com.zalnomex.mediaprocessor.VideoProducer;

import java.util.List;

public class FrameSequenceProducerFactory implements ProducerFactory {
    private final List<TimedFrame> frames;

    public FrameSequenceProducerFactory(List<TimedFrame> frames) {
        this.frames = frames;
    }

    @Override
    public VideoProducer createProducer() {
        return new FrameSequenceProducer(frames);
    }
}
