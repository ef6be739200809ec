/*
 * Pairs a bitmap with a timestamp that FrameSequenceProducer adds up as that frame's display
 * length in milliseconds.
 */
package com.zalnomex.mediaprocessor.frames;

import android.graphics.Bitmap;

public class TimedFrame {
    public final long timestamp;
    public final Bitmap bitmap;

    public TimedFrame(long timestamp, Bitmap bitmap) {
        this.timestamp = timestamp;
        this.bitmap = bitmap;
    }
}
