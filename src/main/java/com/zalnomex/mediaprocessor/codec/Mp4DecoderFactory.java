/*
 * Creates a new Mp4MediaDecoder for the same context and URI on each createProducer() call. Null
 * arguments are rejected when the factory is built, before any decoder exists.
 */
package com.zalnomex.mediaprocessor.codec;

import android.content.Context;
import android.net.Uri;

import com.zalnomex.mediaprocessor.ProducerFactory;
import com.zalnomex.mediaprocessor.VideoProducer;

public class Mp4DecoderFactory implements ProducerFactory {

	private final Context context;
	private final Uri uri;

	public Mp4DecoderFactory(Context context, Uri uri) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}

		if (uri == null) {
			throw new NullPointerException("uri == null");
		}

		this.context = context;
		this.uri = uri;
	}

	@Override
	public VideoProducer createProducer() {
		return new Mp4MediaDecoder(context, uri);
	}
}
