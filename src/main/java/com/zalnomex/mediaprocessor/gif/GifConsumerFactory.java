/*
 * Builds a new GifFrameConsumer on each call, writing through a native GIF writer to the params'
 * file at the params' size, with a minimum frame spacing derived from fps.
 */
package com.zalnomex.mediaprocessor.gif;

import com.zalnomex.mediaprocessor.ConsumerFactory;
import com.zalnomex.mediaprocessor.VideoEncoder;

public class GifConsumerFactory implements ConsumerFactory {
    private final GifEncoderParams params;

    public GifConsumerFactory(GifEncoderParams params) {
        this.params = params;
    }

    @Override
    public VideoEncoder createConsumer() {
        return new GifFrameConsumer(new NdkGifWriter(params.file, params.size), params.fps);
    }
}
