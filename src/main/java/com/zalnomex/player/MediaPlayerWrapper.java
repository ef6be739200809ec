package com.zalnomex.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.edit.EditorPlayer;

import java.io.IOException;

/**
 * Adapts an android.media.MediaPlayer to EditorPlayer. prepare() loads the uri asynchronously;
 * the listener hears of the preparation, the video size and errors on the creating thread's
 * looper.
 */
public class MediaPlayerWrapper implements EditorPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private VideoPlayerListener listener;

    public MediaPlayerWrapper(Context context) {
        this.context = context;

        player.setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onPrepared();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            Logger.d("MediaPlayerWrapper", "onVideoSizeChanged(", width, ", ", height, ")");
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
    }

    private void onError(Exception e) {
        Logger.e("MediaPlayerWrapper", "onError()", e);
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * MediaPlayer pauses only a started player, so a pause before playback began is skipped.
     */
    @Override
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void seekTo(long millis) {
        player.seekTo((int) millis);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void prepare(Uri uri) {
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException e) {
            onError(e);
        }
    }

    /**
     * Ready once the video reports a positive size.
     */
    @Override
    public boolean isReady() {
        return getVideoWidth() > 0 && getVideoHeight() > 0;
    }
}
