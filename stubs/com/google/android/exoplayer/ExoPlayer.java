// Stand-in for ExoPlayer r1 (com.google.android.exoplayer:exoplayer 1.5.x, not served): the
// ExoPlayer interface with the members the project calls. The player behind Factory renders no
// picture or sound: it prepares its renderers by reading their sources through, keeps its state,
// position and duration, tells listeners of each change and hands messages to the renderers.
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /** A duration or position that is not known. */
    long UNKNOWN_TIME = -1;

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new StandInPlayer();
        }

        /** The buffer durations only steer a real player's loading; the stand-in reads its sources whole. */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new StandInPlayer();
        }
    }

    /** Called on the thread that created the player (the main thread when it has no Looper). */
    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** Something that messages can be sent to, such as a renderer. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    int getPlaybackState();

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    /** Returns once the target has handled the message. */
    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    /** In milliseconds, or UNKNOWN_TIME. */
    long getDuration();

    /** In milliseconds. */
    long getCurrentPosition();
}
