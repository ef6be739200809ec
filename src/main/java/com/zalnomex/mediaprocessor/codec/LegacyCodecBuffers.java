/*
 * Caches the codec's whole buffer array, fetched once at construction, and serves buffers by array
 * index. refresh() must be called when the codec replaces its buffers; otherwise getBuffer keeps
 * returning entries of the old array.
 */
package com.zalnomex.mediaprocessor.codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import rx.functions.Func1;

class LegacyCodecBuffers implements CodecBuffers {
	private final MediaCodec codec;
	private final Func1<MediaCodec, ByteBuffer[]> bufferGetter;
	private ByteBuffer[] buffers;

	public LegacyCodecBuffers(MediaCodec codec, Func1<MediaCodec, ByteBuffer[]> bufferGetter) {
		this.codec = codec;
		this.bufferGetter = bufferGetter;
		this.buffers = bufferGetter.call(codec);
	}

	@Override
	public ByteBuffer getBuffer(int index) {
		return buffers[index];
	}

	@Override
	public void refresh() {
		buffers = bufferGetter.call(codec);
	}
}
