package com.zalnomex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import rx.functions.Func0;

/**
 * For tests whose work runs on other threads (the server stand-in, Rx schedulers) and comes back
 * through the main looper.
 */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(Func0<Boolean> condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
