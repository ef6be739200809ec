/*
 * Looks up each codec buffer on demand by passing the codec and the index to the supplied getter,
 * such as MediaCodec.getInputBuffer. Nothing is cached, so refresh() has nothing to reload.
 */
package com.zalnomex.mediaprocessor.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

import rx.functions.Func2;

@TargetApi(21)
class IndexedCodecBuffers implements CodecBuffers {
	private final MediaCodec codec;
	private final Func2<MediaCodec, Integer, ByteBuffer> indexedGetter;

	public IndexedCodecBuffers(MediaCodec codec, Func2<MediaCodec, Integer, ByteBuffer> indexedGetter) {
		this.codec = codec;
		this.indexedGetter = indexedGetter;
	}

	@Override
	public ByteBuffer getBuffer(int index) {
		return indexedGetter.call(codec, index);
	}

	@Override
	public void refresh() {
		// No need to refresh buffers.
	}
}
