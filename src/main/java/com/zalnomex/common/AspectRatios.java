package com.zalnomex.common;

public class AspectRatios {
    private static final float EPSILON = 1e-6f;
    /**
     * Aspect ratios closer than this look the same on screen.
     */
    private static final float SIMILAR = 0.01f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < SIMILAR;
    }

    public static boolean isSimilar(float a, float b) {
        return nearlyEqual(a, b);
    }
}
