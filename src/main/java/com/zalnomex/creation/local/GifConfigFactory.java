package com.zalnomex.creation.local;

import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.gif.GifEncoderParams;

import java.io.File;

public class GifConfigFactory {
    /**
     * Estimates half a byte per pixel per frame. For example, 320x240 over 5000 ms at 8 fps gives
     * 1,536,000.
     */
    private static long estimateSize(Size size, long videoDurationMs, float fps) {
        return (long) (size.width * size.height * videoDurationMs * fps * .5f / 1000);
    }

    // Lowers the frame rate down to 4 fps, then halves the size and starts over, until the estimate fits.
    public static GifEncoderParams createEncoder(File outputFile, Size size, long videoDurationMs, long gifMaxBytes) {
        float fps = 8;
        // With a 1,048,576 budget, that example stops at 5 fps (960,000). A zero duration exits at
        // once with 8 fps.
        while(estimateSize(size, videoDurationMs, fps) > gifMaxBytes) {
            if (fps > 4) {
                fps -=1;
            } else {
                size = new Size(size.width / 2, size.height / 2);
                fps = 8;
            }
        }
        return new GifEncoderParams(outputFile, size, fps);
    }
}
