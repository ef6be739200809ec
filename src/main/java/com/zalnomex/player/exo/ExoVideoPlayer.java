/*
 * Drives an ExoPlayer that plays a single MP4 video track into a Surface, restarts it from zero
 * each time it ends, and switches to a fallback URI on a playback error. Preparing needs both a
 * surface, delivered through PlayerSurfaceListener, and a URI from setUri. tryToPrepare runs when
 * either one arrives and builds the player only once, so the two can come in either order. File
 * URIs are read directly, and other schemes go through OkHttp wrapped in CacheDataSource. Play and
 * pause are stored in playWhenReady and applied whenever a player exists.
 */
package com.zalnomex.player.exo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.storage.DefaultDiskCache;
import com.zalnomex.player2.PlayerListener;
import com.zalnomex.player2.VideoPlayer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.util.Util;

import java.lang.ref.WeakReference;

public class ExoVideoPlayer implements VideoPlayer {

    private static final boolean DEBUG = false;

    private static final String TAG = "GfyExoPlayer";

    /**
     * Allocation unit of 256 KiB; the total buffer size is this value times the count from
     * SegmentSizer.
     */
    private static final int BUFFER_SEGMENT_SIZE = 262144;

    private final Context context;

    private ExoPlayer player;

    private ExoVideoRenderer renderer;

    /**
     * Only appended to log lines.
     */
    private KeyValue contextDetails;

    private Uri fallbackUri;

    private Uri sourceUri;

    /**
     * The requested play state, stored so prepareInternal can apply it to a player created later.
     */
    private boolean playWhenReady;

    private PlayerListener listener;

    /**
     * Width times pixel ratio over height, written by onVideoSizeChanged through setAspectRatio.
     */
    private float videoAspectRatio = 0;

    private Surface surface;

    /**
     * True from a successful prepareInternal until releasePlayer; it stops tryToPrepare from
     * building a second player.
     */
    private boolean prepared;

    /**
     * Once set it stays true, so each later setupSurface releases any existing player before using
     * the new surface.
     */
    private boolean surfaceDestroyed;

    private int loopCount;


    public ExoVideoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setSurfaceConsumer(SurfaceConsumer surfaceConsumer) {
        // The consumer receives a listener whose callbacks pass the surface into this player.
        surfaceConsumer.accept(new PlayerSurfaceListener());
    }

    @Override
    public void play() {
        Logger.debug(TAG, "play() ", contextDetails);

        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "pause()", contextDetails);

        setPlayWhenReady(false);
    }

    /**
     * The flag is stored first so a player that does not exist yet still gets it.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;

        if (player != null) {
            player.setPlayWhenReady(this.playWhenReady);
        }
    }

    @Override
    public void setContextDetails(KeyValue contextDetails) {
        this.contextDetails = contextDetails;
    }

    @Override
    public void setFallbackUri(Uri fallbackUri) {
        Logger.debug(TAG, "setFallbackUri(", fallbackUri, ")");

        this.fallbackUri = fallbackUri;
    }

    @Override
    public void setUri(Uri sourceUri) {
        Logger.debug(TAG, "setUri(", sourceUri, ")");

        this.sourceUri = sourceUri;
        // Preparing is tried at once and waits without error if there is no surface yet.
        tryToPrepare();
    }

    // Internal staff

    private void tryToPrepare() {
        ErrorReporter.assertUiThread(() -> new Exception("ExoPlayerView::tryToPrepare() called in not UI thread."));
        Logger.debug(TAG, "tryToPrepare() ", contextDetails);
        // If either input is missing, preparing is deferred; setUri or setupSurface calls this
        // again when the missing one arrives.
        if (surface == null || sourceUri == null) {
            return;
        }

        // prepared is set only after prepareInternal returns, so an exception leaves it false.
        if (!prepared) {
            prepareInternal();
            prepared = true;
        }
    }

    public void prepareInternal() {
        Logger.debug(TAG, "prepareInternal() ", contextDetails);

        renderer = buildRenderer(getContext(), sourceUri);

        // One renderer slot, matching the single video renderer passed to prepare.
        player = ExoPlayer.Factory.newInstance(1);
        player.addListener(playerListener);

        player.prepare(new TrackRenderer[]{renderer});
        // Message 1 with the surface is the same message that onSurfaceDestroyed later sends with
        // null; sendMessage does not wait for the renderer.
        player.sendMessage(renderer, 1, surface);

        if (playWhenReady) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    private ExoVideoRenderer buildRenderer(Context context, Uri sourceUri) {
        DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        // Buffer limit in bytes is 262144 times the segment count, so 64 segments give 16 MiB.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                sourceUri,
                buildDataSource(context, sourceUri),
                allocator,
                BUFFER_SEGMENT_SIZE * SegmentSizer.calculateSegmentCount(context, BUFFER_SEGMENT_SIZE),
                new Extractor[]{new Mp4Extractor()});

        // 5000 is passed as allowedJoiningTimeMs and 50 as maxDroppedFrameCountToNotify. Events
        // are posted on the main looper to an ExoEventForwarder, which holds this player only
        // weakly.
        return new ExoVideoRenderer(
                context,
                sampleSource,
                MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000,
                new Handler(Looper.getMainLooper()),
                new ExoEventForwarder(this),
                50);
    }

    private DataSource buildDataSource(Context context, Uri sourceUri) {
        DataSource dataSource;

        // Local files are read directly; every other scheme goes through OkHttp with disk caching,
        // and CacheDataSource accepts only http and https.
        if (sourceUri.getScheme().equals("file")) {
            dataSource = new FileDataSource();
        } else {
            OkHttpDataSource networkDataSource = new OkHttpDataSource(ApiProvider.getHttpClient(), Util.getUserAgent(context, "zalnomex"), null);
            dataSource = new CacheDataSource(networkDataSource, DefaultDiskCache.getInstance(), new FileSizeCache(context));
        }

        return dataSource;
    }

    public void setAspectRatio(float videoAspectRatio) {
        Logger.debug(TAG, "::setAspectRatio(", videoAspectRatio, ") old = videoAspectRatio", contextDetails);

        if (this.videoAspectRatio != videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        ErrorReporter.assertUiThread(() -> new Exception("GfyExoPlayer release called not from UI thread."));

        Logger.debug(TAG, "release() ", contextDetails);

        // The URI and play flag are cleared, but the surface and fallback are kept, so a later
        // setUri can prepare again on the same surface.
        releasePlayer();

        sourceUri = null;
        playWhenReady = false;
    }

    private void releasePlayer() {
        if (player != null) {
            // The listener is removed so callbacks from the discarded player no longer reach this
            // object.
            player.removeListener(playerListener);

            // release runs on a background thread so the UI thread does not wait for it. The local
            // copy is needed because a lambda can capture only effectively final locals, and the
            // field is nulled right after.
            ExoPlayer localPlayer = player; // Need local scope.
            AsyncTask.execute(() -> localPlayer.release());

            player = null;
            renderer = null;

            prepared = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Just to be sure.
        if (player != null) {
            ErrorReporter.report(new Exception("Someone forget to release ExoPlayerView."));
        }
    }

    @Override
    public long getLoopsCount() {
        return 0;
    }

    private final ExoPlayer.Listener playerListener = new ExoPlayer.Listener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.debug(TAG, "onPlayerStateChanged(", playWhenReady, ", ", stateName(playbackState), ") ", contextDetails);

            // Seeking to 0 at the end makes the video loop; the null check skips callbacks that
            // arrive after releasePlayer cleared the player.
            if (playbackState == ExoPlayer.STATE_ENDED && player != null) {
                loopCount++;
                player.seekTo(0);

                if (listener != null) {
                    listener.onLoopRestarted();
                }
            }
        }

        private String stateName(int playbackState) {
            String state;
            switch (playbackState) {
                case ExoPlayer.STATE_ENDED:
                    state = "STATE_ENDED";
                    break;
                case ExoPlayer.STATE_READY:
                    state = "STATE_READY";
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    state = "STATE_BUFFERING";
                    break;
                case ExoPlayer.STATE_PREPARING:
                    state = "STATE_PREPARING";
                    break;
                case ExoPlayer.STATE_IDLE:
                    state = "STATE_IDLE";
                    break;
                default:
                    state = "UNKNOWN";
            }

            return state;
        }

        @Override
        public void onPlayWhenReadyCommitted() {
            Logger.debug(TAG, "onPlayWhenReadyCommitted() ", contextDetails);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.debug(TAG, error, "onPlayerError(", error, ") fallbackUri = ", fallbackUri, " ", contextDetails);

            // With a fallback set that is not the current source, the failed player is released,
            // the source is swapped and prepare runs again on the current surface. Otherwise, the
            // error is only logged.
            if (fallbackUri != null && !fallbackUri.equals(sourceUri)) {
                // After the swap, sourceUri equals fallbackUri, so if the fallback also fails, the
                // check above stops a retry loop. prepared is reset explicitly because
                // releasePlayer resets it only when a player exists.
                releasePlayer();
                sourceUri = fallbackUri;
                prepared = false;
                tryToPrepare();
            }
        }
    };

    public Context getContext() {
        return context;
    }

    private class PlayerSurfaceListener implements SurfaceListener {

        @Override
        public void onSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Logger.debug(TAG, "onSurfaceAvailable(" + surfaceTexture + ") ", contextDetails);

            ErrorReporter.assertUiThread(() -> new IllegalAccessException(TAG + "onSurfaceAvailable called not from UI thread."));

            // A new Surface wraps the texture and is released again in onSurfaceDestroyed.
            setupSurface(new Surface(surfaceTexture));
        }

        @Override
        public boolean onSurfaceDestroyed(SurfaceTexture surface) {
            Logger.debug(TAG, "onSurfaceDestroyed() ", contextDetails);

            if (listener != null) {
                listener.onSurfaceDestroyed();
            }

            // blockingSendMessage waits until the renderer has handled the null surface, so the
            // Surface is released only after that.
            if (player != null) {
                player.blockingSendMessage(renderer, 1, null);
            }

            if (ExoVideoPlayer.this.surface != null) {
                ExoVideoPlayer.this.surface.release();
                ExoVideoPlayer.this.surface = null;
            }

            surfaceDestroyed = true;

            return true;
        }
    }

    private void setupSurface(Surface surface) {
        Logger.debug(TAG, "setupSurface() ", contextDetails);

        // After a destroy, any remaining player is discarded; player is then null, so the else
        // branch rebuilds it on the new surface through tryToPrepare.
        if (surfaceDestroyed && player != null) {
            Logger.debug(TAG, "setupSurface(): surfaceWasDestroyed for this instance of GfyExoPlayer, release player");
            releasePlayer();
        }

        // A live player gets the new surface and playback is forced on, without changing the
        // stored playWhenReady. Both branches require that no surface is held.
        if (player != null) {

            ErrorReporter.assertNull(this.surface, IllegalStateException::new);

            this.surface = surface;

            player.sendMessage(renderer, 1, this.surface);
            player.setPlayWhenReady(true);
        } else {

            ErrorReporter.assertNull(this.surface, IllegalStateException::new);

            this.surface = surface;

            tryToPrepare();
        }
    }

    /**
     * Holds the player through a WeakReference so this listener does not keep it reachable, and
     * drops each event once the player has been collected.
     */
    private static class ExoEventForwarder implements MediaCodecVideoTrackRenderer.EventListener {
        private final WeakReference<ExoVideoPlayer> playerRef;


        private ExoEventForwarder(ExoVideoPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onDroppedFrames(int count, long elapsed) {
            MenuUtils.ifNotNull(playerRef.get(), p -> Logger.debug(TAG, "::onDroppedFrames(", count, ", ", elapsed, ") ", p.contextDetails));
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            MenuUtils.ifNotNull(playerRef.get(), p -> {
                Logger.debug(TAG, "::onVideoSizeChanged(", width, ", ", height, ", ", unappliedRotationDegrees, ", ", pixelWidthHeightRatio, ") ", p.contextDetails);

                // For 1920x1080 with a pixel ratio of 1.0 this gives 1920/1080 ≈ 1.78; a zero
                // height gives 1 instead of a division by zero.
                p.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
            });
        }

        @Override
        public void onDrawnToSurface(Surface surface) {
            MenuUtils.ifNotNull(playerRef.get(), p -> {
                Logger.debug(TAG, "::onDrawnToSurface()", p.contextDetails);

                if (p.listener != null) {
                    p.listener.onFrameDrawn();
                }
            });
        }

        @Override
        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
            MenuUtils.ifNotNull(playerRef.get(), p -> Logger.debug(TAG, e, "::onDecoderInitializationError(", e, ")", p.contextDetails));
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e) {
            MenuUtils.ifNotNull(playerRef.get(), p -> Logger.e(TAG, "::onDecoderInitializationError(", e.getCause(), " ", e.getMessage(), ")", p.contextDetails));
        }

        @Override
        public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            MenuUtils.ifNotNull(playerRef.get(), p ->
                    Logger.debug(TAG, "::onDecoderInitialized(", decoderName, ", ", initializedTimestampMs, ", ", initializationDurationMs, ") ", p.contextDetails));
        }
    }
}
