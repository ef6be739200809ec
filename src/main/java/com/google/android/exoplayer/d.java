/*
 * Declares the player contract: renderer setup, play-when-ready, seeking with a(long), release,
 * listener callbacks through c, and messages delivered to a_2 targets. The nested factory b builds
 * an ExoPlayerImpl.
 */
package com.google.android.exoplayer;

public interface d {

    void a(p... renderers);

    void a(boolean playWhenReady);

    boolean b();

    void a(long positionMs);

    int a();

    void c();
    long d();
    long e();

    interface c {
        void a(ExoPlaybackException exception);

        void a(boolean playWhenReady, int playbackState);

        void a();
    }

    void a(d.c listener);

    void b(d.c listener);

    void a(a_2 target, int messageType, Object message);

    void b(a_2 target, int messageType,
           Object message);

    interface a_2 {

        void a(int messageType, Object message)
                throws ExoPlaybackException;

    }

    //Factory
    public final static class b {
            /**
             * Passes 2500 and 5000 as the constructor's minBufferMs and minRebufferMs values.
             */
            public static d a(int rendererCount) {
                return new ExoPlayerImpl(rendererCount,
                        2500,
                        5000
                        );
            }
    }

}
