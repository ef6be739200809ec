/*
 * A MediaCodec video renderer that registers a name with RecordingRegistry while a codec is
 * configured and unregisters it when the codec is released. The name returned by register is kept
 * in traceName between the two calls. configureCodec registers before the parent configures the
 * codec, and releaseCodec unregisters after the parent has released it.
 */
package com.zalnomex.player.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;

import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.MenuUtils;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;

public class ExoVideoRenderer extends MediaCodecVideoTrackRenderer {

    private String traceName;

    public ExoVideoRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                            int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
                            int maxDroppedFrameCountToNotify) {
        super(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    @Override
    protected void configureCodec(MediaCodec codec, boolean adaptive, MediaFormat format, MediaCrypto crypto) {
        traceName = RecordingRegistry.register("exo");

        super.configureCodec(codec, adaptive, format, crypto);
    }

    @Override
    protected void releaseCodec() {
        super.releaseCodec();

        MenuUtils.ifNotEmpty(traceName, RecordingRegistry::unregister);
        // Clearing the name means a repeated releaseCodec does not pass the same name to
        // unregister again.
        traceName = null;
    }

}
