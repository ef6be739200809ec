/*
 * Drives an ExoPlayer instance that plays one or two video streams plus audio into video textures
 * and reports progress to a VrVideoEventListener. openUri sets the spherical metadata, either from
 * options or by parsing a local file, and then starts an asynchronous renderer build. When the
 * build finishes, onRenderersReady prepares the player and creates one texture per video renderer.
 * After that, bindTexture hands each texture's Surface to its renderer, prepareFrame updates the
 * textures for each frame, and onViewDetach undoes the binding. Methods that touch the renderers
 * and textures synchronize on this instance, and so does the looping seek in the player listener.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.vr.jump.preview.model.SphericalMetadataMP4;
import com.google.vr.sdk.widgets.video.exoplayer.ExtractorRendererBuilder;
import com.google.vr.sdk.widgets.video.exoplayer.HlsRendererBuilder;
import com.google.vr.sdk.widgets.video.exoplayer.RendererBuilder;
import com.google.vr.sdk.widgets.video.nano.SphericalMetadataOuterClass.SphericalMetadata;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation class for the video player.
 * Handling all logic for working with exoplayer.
 */
class VrVideoPlayerInternal implements RendererBuilder.Listener {
    private static final String TAG = VrVideoPlayerInternal.class.getSimpleName();
    /**
     * When true, VideoLooperListener seeks back to zero after playback ends while playWhenReady is
     * set.
     */
    protected boolean isLooping;
    private Context context;
    protected ExoPlayer player;
    /**
     * Renderers, which should be ready for plugging into {@link #player}
     */
    private TrackRenderer[] videoRenderers = {};
    /**
     * Null until onRenderersReady runs, so a volume set before then is only stored in the volume
     * field and applied later.
     */
    private MediaCodecAudioTrackRenderer audioRenderer;
    /**
     * Video textures which could be used inside {@link #bindTexture()} method
     */
    private VideoTexture[] videoTextures = {};
    /**
     * Set when the player reports state 2 and cleared when onLoadSuccess is delivered, so success
     * is reported once per preparation.
     */
    private boolean isPreparing = false;
    private SphericalMetadata metadata;

    private VideoTexturesListener videoTexturesListener;
    private float volume = 1f;

    protected VrVideoPlayerInternal() {
    }

    public VrVideoPlayerInternal(Context context) {
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        // Three renderer slots (one audio and up to two video), matching the three-element array
        // built in onRenderersReady and the two-stream limit in loadVideoIntoPlayer.
        player = ExoPlayer.Factory.newInstance(3, 0, 0);
        player.addListener(new VideoLooperListener());
        // Playback starts on its own as soon as preparation completes.
        player.setPlayWhenReady(true);
    }


    /**
     * A null options object is replaced by defaults, and a given one is validated first. The
     * builder reports back through onRenderersReady or onRenderersError.
     */
    private void loadVideoIntoPlayer(final Uri[] videoUris, VrVideoView.Options options) {
        if (options == null) {
            options = new VrVideoView.Options();
        } else {
            options.validate();
        }

        // With more than two Uris nothing is loaded and no listener is told; only a log entry is
        // written.
        if (videoUris.length > 2) {
            Log.e(TAG, "Try to load more streams than we support. Maximum is 2");
        } else {

            RendererBuilder rendererBuilder;
            // input format 2 is HLS
            if (options.inputFormat == 2) {
                if (videoUris.length > 1) {
                    Log.w(TAG, "Only first Uri will be used with HLS format.");
                }
                rendererBuilder = new HlsRendererBuilder(context, videoUris[0]);
            } else {
                rendererBuilder = new ExtractorRendererBuilder(context, videoUris);
            }
            rendererBuilder.buildRenderers(this);
        }
    }

    // RendererBuilder.Listener implementation
    @Override
    public synchronized void onRenderersReady(MediaCodecAudioTrackRenderer audioRenderer, TrackRenderer[] videoRenderers) {
        //initialize parts
        this.audioRenderer = audioRenderer;
        // Keeps its own copy because bindTexture and onViewDetach index it in step with
        // videoTextures.
        this.videoRenderers = new TrackRenderer[videoRenderers.length];
        System.arraycopy(videoRenderers, 0, this.videoRenderers, 0, videoRenderers.length);

        // Slot 0 is audio and slots 1 and 2 hold video; for example, with one stream slot 2 gets a
        // DummyTrackRenderer, so the player always receives exactly three renderers.
        TrackRenderer[] allRenderers = new TrackRenderer[3];
        allRenderers[0] = audioRenderer;
        System.arraycopy(videoRenderers, 0, allRenderers, 1, videoRenderers.length);
        for (int i = videoRenderers.length + 1; i < 3; i++) {
            // unused video slots are filled with dummy renderers
            allRenderers[i] = new DummyTrackRenderer();
        }

        player.prepare(allRenderers);

        // One texture per video renderer, in the same order; only the first texture gets the
        // notifier that drives onNewFrame events.
        videoTextures = new VideoTexture[videoRenderers.length];
        for (int i = 0; i < videoRenderers.length; i++) {
            videoTextures[i] = new VideoTexture();
        }
        videoTextures[0].setFrameNotifier(new NewFrameNotifier());

        if (videoTexturesListener != null) {
            videoTexturesListener.onVideoTexturesReady();
        }
        // Applies any volume that was set before the audio renderer existed.
        applyVolumeToAudioRenderer();
    }

    @Override
    public void onRenderersError(String ex) {
        // Build failures are forwarded as load errors; the player itself is left untouched.
        Log.e(TAG, hashCode() + ".onRenderersError " + ex);
        if (eventListener != null) {
            eventListener.onLoadError(ex);
        }
    }

    /**
     * Set upper-level listener to listen for playing event
     *
     * @param listener player event listener.
     */
    public void setEventListener(VrVideoEventListener listener) {
        eventListener = listener;
    }

    /**
     * With options, the metadata comes only from options.inputType. Without options, a Uri whose
     * scheme is missing or doesn't start with http is opened as a file and its spherical metadata
     * is parsed, while http and https sources keep an empty SphericalMetadata. Only the first Uri
     * is inspected, and an IOException propagates so the video is not loaded.
     */
    public void openUri(Uri[] videoUri, VrVideoView.Options options) throws IOException {
        metadata = new SphericalMetadata();
        if (options != null) {
            metadata = createMetadataFromOptions(options);
        } else {

            // try to determine metadata of video
            String videoUriScheme = videoUri[0].getScheme();
            if (videoUriScheme == null || !videoUriScheme.startsWith("http")) {
                InputStream video = new FileInputStream(videoUri[0].getPath());
                try {
                    metadata = parseMetadataFromVideoInputStream(video);
                } finally {
                    // Closes the stream even when parsing throws.
                    video.close();
                }
            }

        }

        loadVideoIntoPlayer(videoUri, options);
    }

    /**
     * Null until openUri is first called.
     */
    public SphericalMetadata getMetadata() {
        return metadata;
    }

    /**
     * Initialize texture binding for future rendering of video
     *
     * @return textures where you can render media data
     */
    public synchronized int[] bindTexture() {
        // Textures exist only after onRenderersReady, so a call made before the asynchronous build
        // finishes throws.
        if (videoTextures.length == 0)
            throw new IllegalStateException("openXXX() should be called successfully first.");

        int[] ids = new int[videoTextures.length];
        for (int i = 0; i < videoTextures.length; i++) {
            VideoTexture texture = videoTextures[i];

            // Textures that are already set are reused, but a new Surface over the same
            // SurfaceTexture is still sent to the renderer.
            if (!texture.getIsTextureSet()) {
                texture.init();
            }

            // Renderer i draws into texture i; this send is asynchronous, unlike the blocking
            // detach in onViewDetach.
            player.sendMessage(videoRenderers[i], 1, new Surface(texture.getSurfaceTexture()));

            // Runs once per texture, each time 1 ms past the current position.
            player.seekTo(player.getCurrentPosition() + 1L); // seek just past the current position

            ids[i] = texture.getTextureId();
        }
        return ids;
    }

    /**
     * Updates textures and further rendering
     *
     * @return true, if content was updated and available for rendering
     */
    public synchronized boolean prepareFrame() {
        // True only if at least one texture exists and all of them are set. For example, with two
        // textures where only the first is set, the first is updated and false is returned.
        boolean result = videoTextures.length > 0;
        for (VideoTexture videoTexture : videoTextures) {
            if (videoTexture.getIsTextureSet()) {
                videoTexture.updateTexture();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Detach textures from the video renderers and release them.
     */
    synchronized public void onViewDetach() {
        for (int i = 0; i < videoRenderers.length; i++) {
            // The blocking send makes the renderer take the null surface before the texture behind
            // it is released.
            player.blockingSendMessage(videoRenderers[i], 1, null);

            videoTextures[i].release();
        }
    }

    /**
     * Get reference to the underlying player.
     *
     * @return reference to player media.
     */
    public ExoPlayer getExoPlayer() {
        return player;
    }

    public void setVideoTexturesListener(VideoTexturesListener videoTexturesListener) {
        this.videoTexturesListener = videoTexturesListener;
    }

    /**
     * Moves new-frame notifications to the main thread by posting itself to a main-looper Handler,
     * so eventListener.onNewFrame always runs on the main thread whichever thread calls
     * onNewFrame.
     */
    class NewFrameNotifier implements Runnable {
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public void onNewFrame() {
            mainHandler.post(this);
        }

        @Override
        public void run() {
            if (eventListener != null) {
                eventListener.onNewFrame();
            }
        }
    }

    synchronized public void setVolume(float volume) {
        // Stored first so the value survives until the audio renderer exists.
        this.volume = volume;
        applyVolumeToAudioRenderer();
    }

    private void applyVolumeToAudioRenderer() {
        if (audioRenderer != null) {
            // Sends message 1 with the float volume asynchronously; it is skipped before
            // onRenderersReady.
            player.sendMessage(audioRenderer, 1, volume);
        }
    }

    /**
     * Called at the end of onRenderersReady, after the textures exist, so bindTexture can succeed
     * from inside it.
     */
    public interface VideoTexturesListener {
        void onVideoTexturesReady();
    }

    /**
     * Forwards player state changes to the event listener and
     * restarts playback when looping.
     */
    private class VideoLooperListener implements ExoPlayer.Listener {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, hashCode() + ".onPlayerError", error);
            if (eventListener != null) {
                eventListener.onLoadError(error.getMessage());
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only states 2, 4 and 5 are handled; all other states are ignored.
            if (playbackState == 2) {
                // preparing started
                isPreparing = true;
            } else if (playbackState == 4) {
                // Success needs a preceding state 2, and the flag is cleared only when a listener
                // is present, so a listener attached later still hears the next state 4.
                if (isPreparing && eventListener != null) {
                    isPreparing = false;
                    eventListener.onLoadSuccess();
                }
            } else if (playWhenReady && playbackState == 5) {
                // playback ended
                if (eventListener != null) {
                    eventListener.onCompletion();
                }
                if (isLooping) {
                    // Takes the same instance lock that bindTexture holds for its seeks.
                    synchronized (VrVideoPlayerInternal.this) {
                        player.seekTo(0L);
                    }
                }
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {
            //do nothing
        }
    }

    /**
     * Upper-level listener, that listens to player events
     */
    private VrVideoEventListener eventListener;

    /**
     * Copies inputType 1 or 2 straight into frameLayoutMode; any other value throws
     * IllegalArgumentException out of openUri before anything is loaded.
     */
    private static SphericalMetadata createMetadataFromOptions(VrVideoView.Options options) {
        SphericalMetadata metadata = new SphericalMetadata();
        switch (options.inputType) {
            case 1:
                metadata.frameLayoutMode = 1;
                break;
            case 2:
                metadata.frameLayoutMode = 2;
                break;
            default:
                throw new IllegalArgumentException("Unexpected options.inputType " + options.inputType);
        }
        return metadata;
    }

    /**
     * Extracts the MP4 spherical data with SphericalMetadataMP4 and converts it with
     * SphericalMetadataParser.
     */
    private static SphericalMetadata parseMetadataFromVideoInputStream(InputStream inputStream)
            throws IOException {
        new SphericalMetadata();
        SphericalMetadata metadata = SphericalMetadataParser.parse(SphericalMetadataMP4.extract(inputStream));

        inputStream.close();
        return metadata;
    }

}
