/*
 * One extracted frame: a bitmap, which may be null on the retriever path, and its requested
 * timestamp in microseconds.
 */
package com.zalnomex.frameextractor;

import android.graphics.Bitmap;

public class Frame {

    public final Bitmap bitmap;

    public final long timestampUs;

    public Frame(Bitmap bitmap, long timestampUs) {
        this.bitmap = bitmap;
        this.timestampUs = timestampUs;
    }
}
