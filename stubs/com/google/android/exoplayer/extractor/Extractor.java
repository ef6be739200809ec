// Stand-in for ExoPlayer r1's Extractor (not served): reads a container format.
package com.google.android.exoplayer.extractor;

import android.media.MediaFormat;

import java.io.IOException;
import java.io.InputStream;

public interface Extractor {

    /**
     * Reads the input far enough to know the media's format: MediaFormat.KEY_WIDTH and KEY_HEIGHT
     * of the picture and KEY_DURATION in microseconds, each when the container gives it. Returns
     * null when the input is not in this extractor's format.
     */
    MediaFormat read(InputStream input) throws IOException;
}
