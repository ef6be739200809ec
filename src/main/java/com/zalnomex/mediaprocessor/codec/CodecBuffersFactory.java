/*
 * Chooses how a codec's input or output buffers are reached. On API 21 (Lollipop) and later, each
 * buffer is fetched by index when asked for; on older versions, the whole array is fetched and
 * cached.
 */
package com.zalnomex.mediaprocessor.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.os.Build;

@SuppressLint("NewApi")
public class CodecBuffersFactory {

	public static CodecBuffers forInput(MediaCodec codec) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				? new IndexedCodecBuffers(codec, MediaCodec::getInputBuffer)
				: new LegacyCodecBuffers(codec, MediaCodec::getInputBuffers);
	}

	public static CodecBuffers forOutput(MediaCodec codec) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				? new IndexedCodecBuffers(codec, MediaCodec::getOutputBuffer)
				: new LegacyCodecBuffers(codec, MediaCodec::getOutputBuffers);
	}
}
