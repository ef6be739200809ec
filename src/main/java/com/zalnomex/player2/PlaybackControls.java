/*
 * Playback commands a player view exposes: play, pause, release, source and fallback URIs,
 * listener, and log context.
 */
package com.zalnomex.player2;

import android.net.Uri;

import com.zalnomex.common.KeyValue;

public interface PlaybackControls {
    void play();

    void pause();

    void release();
    
    void setUri(Uri uri);

    void setFallbackUri(Uri fallbackUri);

    void setListener(PlayerListener listener);
    
    void setContextDetails(KeyValue details);
}
