// Stand-in for ExoPlayer r1's util.Assertions (not served).
package com.google.android.exoplayer.util;

public final class Assertions {

    private Assertions() {
    }

    /** Throws NullPointerException for null; returns the reference otherwise. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
