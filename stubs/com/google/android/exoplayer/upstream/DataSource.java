// Stand-in for ExoPlayer r1's DataSource (not served): where media bytes are read from.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    /** Returns the number of bytes that can be read, or -1 if that is not known. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the opened range. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
