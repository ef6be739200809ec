// Stand-in for ExoPlayer r1's DataSink (not served): where a TeeDataSource copies what it reads.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSink {

    DataSink open(DataSpec dataSpec) throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
