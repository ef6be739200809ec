/*
 * Extends the stock MediaCodec video renderer only to tie a RecordingRegistry entry to the codec's
 * lifetime. A name is registered each time a codec is configured and unregistered when that codec
 * is released.
 */
package com.zalnomex.player;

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
    // Started when the codec is configured, stopped when the renderer tears down.
    private String traceName;

    public ExoVideoRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, MediaCodecVideoTrackRenderer.EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    @Override
    protected void configureCodec(MediaCodec codec, boolean adaptive, MediaFormat format, MediaCrypto crypto) {
        // Registered before the superclass configures the codec, so the entry already exists if
        // configuration throws.
        traceName = RecordingRegistry.register("exo");
        super.configureCodec(codec, adaptive, format, crypto);
    }

    @Override
    protected void releaseCodec() {
        super.releaseCodec();
        // ifNotNull skips unregistering when no codec was configured. Clearing the name afterwards
        // keeps a repeated release from unregistering the same entry twice.
        MenuUtils.ifNotNull(traceName, RecordingRegistry::unregister);
        traceName = null;
    }
}
