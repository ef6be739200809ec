// Stand-in for ExoPlayer r1's player implementation (not served); see ExoPlayer. Renderers are
// prepared on a loading thread, which reads their sources through; the position then runs on the
// clock while the player is ready and playWhenReady is set, until the duration is reached.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * Plays nothing: preparing only reads the renderers' sources on a loading thread, and the position
 * then follows the elapsed-time clock rather than any rendering.
 */
final class StandInPlayer implements ExoPlayer {

    private final Handler eventHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = this::onEndOfMedia;
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private Thread loader;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private volatile boolean released;
    private long durationMs = UNKNOWN_TIME;
    /** The position when the clock last stopped. */
    private long positionMs;
    /** SystemClock.elapsedRealtime() when the clock started; -1 while it is stopped. */
    private long clockStartMs = -1;

    StandInPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized int getPlaybackState() {
        return state;
    }

    @Override
    public synchronized void prepare(TrackRenderer... renderers) {
        if (loader != null) {
            loader.interrupt();
        }
        TrackRenderer[] prepared = renderers.clone();
        this.renderers = prepared;
        durationMs = UNKNOWN_TIME;
        clockStartMs = -1;
        positionMs = 0;
        setState(STATE_PREPARING);
        loader = new Thread(() -> load(prepared), "ExoPlayer:Loader");
        loader.start();
    }

    private void load(TrackRenderer[] prepared) {
        long durationUs = -1;
        try {
            for (TrackRenderer renderer : prepared) {
                durationUs = Math.max(durationUs, renderer.prepare());
            }
        } catch (IOException e) {
            onLoadFailed(prepared, e);
            return;
        }
        onLoaded(prepared, durationUs);
    }

    private synchronized void onLoaded(TrackRenderer[] prepared, long durationUs) {
        if (released || prepared != renderers) {
            return;
        }
        durationMs = durationUs == -1 ? UNKNOWN_TIME : durationUs / 1000;
        positionMs = clamp(positionMs);
        // The state goes straight from PREPARING to READY; unlike ExoPlayer, this player never
        // enters STATE_BUFFERING, not on prepare and not on seek.
        setState(STATE_READY);
    }

    private synchronized void onLoadFailed(TrackRenderer[] prepared, IOException e) {
        if (released || prepared != renderers) {
            return;
        }
        ExoPlaybackException error = new ExoPlaybackException(e);
        notifyListeners(listener -> listener.onPlayerError(error));
        setState(STATE_IDLE);
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            updateClock();
            notifyStateChanged();
        }
        notifyListeners(Listener::onPlayWhenReadyCommitted);
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        clockStartMs = -1;
        this.positionMs = clamp(Math.max(0, positionMs));
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            updateClock();
        }
    }

    @Override
    public synchronized void release() {
        released = true;
        eventHandler.removeCallbacks(endOfMedia);
        if (loader != null) {
            loader.interrupt();
        }
        for (TrackRenderer renderer : renderers) {
            renderer.release();
        }
        state = STATE_IDLE;
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            // The message is handled at once on the calling thread, whereas ExoPlayer hands it to
            // its playback thread and sendMessage returns before it is handled.
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            notifyListeners(listener -> listener.onPlayerError(e));
        }
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // sendMessage already returns only after the target has handled the message.
        sendMessage(target, messageType, message);
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (clockStartMs == -1) {
            return positionMs;
        }
        return clamp(positionMs + SystemClock.elapsedRealtime() - clockStartMs);
    }

    private long clamp(long positionMs) {
        return durationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, durationMs);
    }

    private void setState(int state) {
        this.state = state;
        updateClock();
        notifyStateChanged();
    }

    /** Stops the clock, then starts it again if the player plays, timing the end of the media. */
    private void updateClock() {
        positionMs = getCurrentPosition();
        clockStartMs = -1;
        eventHandler.removeCallbacks(endOfMedia);
        if (state == STATE_READY && playWhenReady && !released) {
            clockStartMs = SystemClock.elapsedRealtime();
            if (durationMs != UNKNOWN_TIME) {
                // The end is timed from the clock alone; ExoPlayer ends when its renderers report
                // that they have played to the end.
                eventHandler.postDelayed(endOfMedia, durationMs - positionMs);
            }
        }
    }

    private synchronized void onEndOfMedia() {
        if (state == STATE_READY && !released) {
            setState(STATE_ENDED);
        }
    }

    private void notifyStateChanged() {
        boolean playWhenReady = this.playWhenReady;
        int state = this.state;
        notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, state));
    }

    private void notifyListeners(Consumer<Listener> event) {
        eventHandler.post(() -> {
            if (!released) {
                for (Listener listener : listeners) {
                    event.accept(listener);
                }
            }
        });
    }
}
