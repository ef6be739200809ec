// Stand-in for ExoPlayer r1's TrackRenderer (not served): what a player plays. The stand-in player
// prepares each renderer on its loading thread and releases it with the player.
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** Reads what the renderer plays; returns its duration in microseconds, or -1 if unknown. */
    long prepare() throws IOException {
        return -1;
    }

    void release() {
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
