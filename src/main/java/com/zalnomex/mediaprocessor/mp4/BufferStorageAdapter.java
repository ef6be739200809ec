/*
 * Hands out a ByteBuffer for a requested int size; invalidate takes no arguments.
 */
package com.zalnomex.mediaprocessor.mp4;

import java.nio.ByteBuffer;

public interface BufferStorageAdapter {
    ByteBuffer getBuffer(int size);

    void invalidate();
}
