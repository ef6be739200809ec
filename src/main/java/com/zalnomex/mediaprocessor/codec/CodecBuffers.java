/*
 * Gives access to a codec's buffers by index, with refresh() reloading them when the codec
 * replaces them.
 */
package com.zalnomex.mediaprocessor.codec;

import java.nio.ByteBuffer;

public interface CodecBuffers {

	ByteBuffer getBuffer(int index);

	void refresh();
}
