// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (not served): the video renderer. It
// keeps the surface sent to it (message 1) and reports the picture size once its source is
// prepared, and a frame drawn on each surface it has while prepared; it decodes and draws nothing.
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

/**
 * Decodes and draws nothing; its events come from the source's format and the surface sent to it,
 * not from decoded frames.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);

        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    }

    private final int videoScalingMode;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private Surface surface;
    private MediaFormat format;

    /**
     * allowedJoiningTimeMs and maxDroppedFrameCountToNotify are ignored, and onDroppedFrames and
     * the decoder callbacks are never called.
     */
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
        this.videoScalingMode = videoScalingMode;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    synchronized void onFormat(MediaFormat format) {
        this.format = format;
        if (format.containsKey(MediaFormat.KEY_WIDTH) && eventListener != null) {
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            // Rotation 0 and ratio 1 are fixed here, whatever the media holds.
            eventHandler.post(() -> eventListener.onVideoSizeChanged(width, height, 0, 1f));
        }
        reportDrawn();
    }

    @Override
    public synchronized void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
            reportDrawn();
        }
    }

    private void reportDrawn() {
        Surface drawnTo = surface;
        if (drawnTo != null && format != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onDrawnToSurface(drawnTo));
        }
    }

    /** Sets a codec up to decode onto the renderer's surface. */
    protected void configureCodec(MediaCodec codec, boolean adaptive, MediaFormat format, MediaCrypto crypto) {
        codec.configure(format, surface, crypto, 0);
        codec.setVideoScalingMode(videoScalingMode);
    }
}
