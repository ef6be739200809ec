/*
 * Implements the player interface d by handing commands to an f instance and relaying what comes
 * back to listeners on the thread that built the player. The handler a is passed to f, and each
 * message it receives runs a(Message). That method updates the cached state g and the renderer
 * arrays d, counts down pending play-when-ready acknowledgements in h, and notifies every
 * registered listener. Getters return these cached fields, so they reflect the last message
 * handled.
 */
package com.google.android.exoplayer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements d {

    private final Handler a;

    private final f b;
    /**
     * Listeners live in a copy-on-write set, so they can add or remove themselves while a
     * notification loop is iterating.
     */
    private final CopyOnWriteArraySet<d.c> c;
    private final j[][] d;
    private final int[] e;

    private boolean f;
    private int g;

    /**
     * Number of play-when-ready changes not yet matched by a message 3; a(boolean) increments it
     * and a(Message) decrements it.
     */
    private int h;

    @SuppressLint("HandlerLeak")
    public ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
        Log.i("ExoPlayerImpl", "Init 1.5.10");

        this.f = false;
        this.g = 1;
        this.c = new CopyOnWriteArraySet<>();
        this.d = new j[rendererCount][];
        this.e = new int[rendererCount];

        // The no-argument Handler binds to the constructing thread's Looper, so every message is
        // handled and every listener called on that thread.
        a = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ExoPlayerImpl.this.a(msg);
            }
        };
        b = new f(
                a,
                this.f,
                this.e,
                minBufferMs,
                minRebufferMs);
    }

    @Override
    public void a(d.c listener) {
        c.add(listener);
    }

    @Override
    public void b(d.c listener) {
        c.remove(listener);
    }

    @Override
    public int a() {
        return g;
    }

    @Override
    public void a(p... renderers) {
        Arrays.fill(d, null);
        b.a(renderers);
    }

    @Override
    public void a(boolean playWhenReady) {
        // Repeated calls with the same value are ignored, so h only counts real changes; listeners
        // hear the new value at once, together with the current state.
        if (this.f != playWhenReady) {
            this.f = playWhenReady;
            h++;
            b.a(playWhenReady);
            for (d.c listener : c) {
                listener.a(this.f, g);
            }
        }
    }

    @Override
    public boolean b() {
        return f;
    }

    @Override
    public void a(long positionMs) {
        b.a(positionMs);
    }

    @Override
    public void c() {
        b.c();
        // Passing null drops every pending message, so no listener is notified after release.
        a.removeCallbacksAndMessages(null);
    }

    @Override
    public void a(d.a_2 target, int message, Object body) {
        b.a(target, message, body);
    }

    @Override
    public void b(d.a_2 target, int message, Object body) {
        b.b(target, message, body);
    }

    @Override
    public long d() {
        return b.b();
    }

    @Override
    public long e() {
        return b.a();
    }

    void a(Message msg) {
        switch (msg.what) {
            case 1: {
                // Copies exactly d.length entries, so the array in msg.obj must be at least as
                // long as the renderer count.
                System.arraycopy(msg.obj, 0, d, 0, d.length);
                g = msg.arg1;
                for (d.c listener : c) {
                    listener.a(f, g);
                }
                break;
            }
            case 2: {
                g = msg.arg1;
                for (d.c listener : c) {
                    listener.a(f, g);
                }
                break;
            }
            case 3: {
                h--;
                // Listeners get a() only once every outstanding change has been acknowledged; two
                // quick toggles raise h to 2, and only the second message 3 brings it back to 0.
                if (h == 0) {
                    for (d.c listener : c) {
                        listener.a();
                    }
                }
                break;
            }
            case 4: {
                ExoPlaybackException exception = (ExoPlaybackException) msg.obj;
                for (d.c listener : c) {
                    listener.a(exception);
                }
                break;
            }
        }
    }
}
