// Stand-in for ExoPlayer r1's TeeDataSource (not served): reads from upstream and writes each
// byte read to a sink opened with the same DataSpec.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public final class TeeDataSource implements DataSource {

    private final DataSource upstream;
    private final DataSink dataSink;

    public TeeDataSource(DataSource upstream, DataSink dataSink) {
        this.upstream = upstream;
        this.dataSink = dataSink;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long length = upstream.open(dataSpec);
        dataSink.open(dataSpec);
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = upstream.read(buffer, offset, readLength);
        if (read > 0) {
            dataSink.write(buffer, offset, read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            upstream.close();
        } finally {
            dataSink.close();
        }
    }
}
