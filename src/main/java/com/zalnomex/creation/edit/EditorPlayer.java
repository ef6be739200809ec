/*
 * Declares the playback calls the editor relies on: position and duration as long values, seeking
 * by a long, drawing to a Surface, looping, and isReady as a direct readiness check.
 */
package com.zalnomex.creation.edit;

import android.net.Uri;
import android.view.Surface;

/**
 * Video player used by the editor; size and readiness arrive through VideoPlayerListener after
 * prepare(Uri).
 */
public interface EditorPlayer {

    interface VideoPlayerListener {
        void onPrepared();
        void onVideoSizeChanged(int width, int height);
        void onError(Exception e);
    }

    void setListener(VideoPlayerListener value);

    void setLooping(boolean value);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void pause();

    void start();

    void seekTo(long value);

    boolean isPlaying();

    void setSurface(Surface value);

    void release();

    void prepare(Uri uri);

    boolean isReady();
}
