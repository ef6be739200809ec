/*
 * Drives video playback for the editor through a single-renderer ExoPlayer 1.x instance. prepare()
 * builds a fresh extractor-backed video renderer for a URI and hands it to the player, while
 * start, pause and seekTo only toggle play-when-ready or seek. Two inner listeners feed state
 * back. Player-state changes raise a one-time onPrepared and drive looping, and renderer events
 * record the video size and forward errors. Width, height and the looping flag are shared between
 * those callbacks and the public getters.
 */
package com.zalnomex.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.edit.EditorPlayer;
import com.zalnomex.player.exo.SegmentSizer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Adapts an ExoPlayer to EditorPlayer. One player and one listener live for the wrapper's
 * lifetime, and prepare() swaps in a new renderer.
 */
public class ExoPlayerWrapper implements EditorPlayer {
    private final Context context;
    /**
     * Optional: every callback checks it for null, so events that arrive before setListener are
     * simply not forwarded.
     */
    private VideoPlayerListener listener;

    /**
     * Replaced on each prepare(). setSurface sends its message to whichever renderer was built
     * last, so prepare() has to run first.
     */
    private ExoVideoRenderer renderer;
    private final ExoPlayer player;

    /**
     * Both stay -1 until the renderer first reports a size, and a later prepare() does not reset
     * them, so isReady can stay true across sources.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    private boolean looping = false;

    public ExoPlayerWrapper(Context context) {
        this.context = context;

        // One renderer slot, matching the single video renderer passed to player.prepare(); no
        // audio renderer is ever supplied.
        player = ExoPlayer.Factory.newInstance(1);
        player.addListener(new PlayerStateListener());
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isReady() {
        // Readiness here means a video size has been reported, not that the player has reached its
        // ready state.
        return getVideoWidth() > 0 && getVideoHeight() > 0;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void pause() {
        Logger.d("ExoPlayerWrapper", "pause()");
        player.setPlayWhenReady(false);
    }

    private ExoVideoRenderer buildRenderer(final Context context, final Uri uri) {
        // Each buffer allocation is 262144 bytes (256 KiB).
        DefaultAllocator allocator = new DefaultAllocator(262144);

        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, "zalnomex");
        Handler handler = new Handler(Looper.getMainLooper());
        // Total buffering is 256 KiB times the segment count, so a count of 64 gives 16 MiB. The
        // main-looper handler delivers load errors and renderer events on the main thread.
        ExtractorSampleSource source = new ExtractorSampleSource(uri, dataSource, allocator, 262144 * SegmentSizer.calculateSegmentCount(context, 262144), handler,
                (sourceId, e) -> Logger.d("ExoPlayerWrapper", "onLoadError(", sourceId, ")", e), 0, new Extractor[0]);
        // Uses scaling mode 1 and up to 5000 ms of joining time, and onDroppedFrames is reported
        // once 50 frames have been dropped.
        return new ExoVideoRenderer(context, source, MediaCodecSelector.DEFAULT, 1, 5000, handler, new VideoEventListener(), 50);
    }

    @Override
    public void prepare(Uri uri) {
        renderer = buildRenderer(context, uri);
        // The player and its listeners persist across prepares, so onPrepared is not raised again
        // for a later source.
        player.prepare(renderer);
    }

    @Override
    public void seekTo(long startMillis) {
        player.seekTo(startMillis);
    }

    @Override
    public void start() {
        Logger.d("ExoPlayerWrapper", "start()");
        player.setPlayWhenReady(true);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // State 4 is ExoPlayer's ready state. Buffering or ended counts as not playing even while
        // play-when-ready is set.
        return 4 == player.getPlaybackState() && player.getPlayWhenReady();
    }

    @Override
    public void setSurface(Surface surface) {
        // Message type 1 sets the renderer's output surface; the player delivers it asynchronously
        // on its playback thread.
        player.sendMessage(renderer, 1, surface);
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    private class PlayerStateListener implements ExoPlayer.Listener {
        /**
         * Set on the first ready state and never cleared, so onPrepared fires at most once per
         * wrapper.
         */
        private boolean ended;

        @Override
        public void onPlayerStateChanged(boolean b, int state) {
            Logger.d("ExoPlayerWrapper", "onPlayerStateChanged(", b, ", ", state, ")");

            if (!ended && 4 == state) {
                ended = true;
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            // State 5 is ended. Seeking to 0 restarts the clip, and because play-when-ready is
            // left untouched, playback resumes only if it was still set.
            if (looping && state == 5) {
                player.seekTo(0);
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {
            Logger.d("ExoPlayerWrapper", "onPlayWhenReadyCommitted()");
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Logger.e("ExoPlayerWrapper", "onPlayerError()", e);
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private class VideoEventListener implements MediaCodecVideoTrackRenderer.EventListener {
        @Override
        public void onDroppedFrames(final int count, final long elapsedMillis) {
            Logger.d("ExoPlayerWrapper", "onDroppedFrames(" + count + ", " + elapsedMillis + ")");
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
            Logger.d("ExoPlayerWrapper", "onVideoSizeChanged(" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio
                    + ")");

            // Stored before notifying, so a listener that calls getVideoWidth, getVideoHeight or
            // isReady already sees the new size.
            videoWidth = width;
            videoHeight = height;

            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onDrawnToSurface(Surface surface) {
            Logger.d("ExoPlayerWrapper", "onDrawnToSurface()");
        }

        @Override
        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
            Logger.e("ExoPlayerWrapper", "onDecoderInitializationError()", e);
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e) {
            Logger.e("ExoPlayerWrapper", "onCryptoError()", e);
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            Logger.d("ExoPlayerWrapper",
                    "onDecoderInitialized((" + decoderName + ", " + initializedTimestampMs + ", " + initializationDurationMs + ")");
        }
    }
}
