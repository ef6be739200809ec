package com.zalnomex.common.utils;

public class DurationFormatter {

    /**
     * True when more than maxAgeMillis have passed since the given time.
     */
    public static boolean isExpired(long timeMillis, long maxAgeMillis) {
        return System.currentTimeMillis() - timeMillis > maxAgeMillis;
    }
}
