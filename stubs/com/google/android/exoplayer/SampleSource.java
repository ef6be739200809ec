// Stand-in for ExoPlayer r1's SampleSource (not served): the media a renderer reads.
package com.google.android.exoplayer;

import android.media.MediaFormat;

import java.io.IOException;

public interface SampleSource {

    /** Reads the media through; later calls return at once. */
    void prepare() throws IOException;

    /**
     * The format prepare() found: MediaFormat.KEY_WIDTH and KEY_HEIGHT of the picture and
     * KEY_DURATION in microseconds, each when known. Null before prepare().
     */
    MediaFormat getFormat();
}
