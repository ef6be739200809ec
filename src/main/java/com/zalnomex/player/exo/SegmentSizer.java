/*
 * Converts a share of the app's memory class into a number of buffer segments for the player.
 */
package com.zalnomex.player.exo;

import android.content.Context;

import com.zalnomex.common.utils.AppUtils;

public class SegmentSizer {

    private static final int MAX_BUFFER_MB = 256;

    private static final float APP_SIZE_RATIO = 0.3f;


    public static int calculateSegmentCount(Context context, int segmentSize) {
        if (segmentSize < 1) {
            throw new IllegalStateException("segmentSize < 1");
        }

        // Takes 30% of the memory class as megabytes, truncated, then converts to bytes and
        // divides by the segment size: a class of 192 gives 57 MB, and 57*1048576/262144 = 228
        // segments. The result is capped at 256 segments.
        int segmentCount = (int) ((AppUtils.getMemoryClass(context) * APP_SIZE_RATIO)) * 1024 * 1024 / segmentSize;
        return Math.min(MAX_BUFFER_MB, segmentCount);
    }

}
