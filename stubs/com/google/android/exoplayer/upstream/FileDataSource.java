// Stand-in for ExoPlayer r1's FileDataSource (not served): reads a range of a local file.
package com.google.android.exoplayer.upstream;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * I/O errors reach callers as plain IOException, where ExoPlayer wraps them in
 * FileDataSourceException.
 */
public final class FileDataSource implements DataSource {

    private RandomAccessFile file;
    private long bytesRemaining;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
        bytesRemaining = dataSpec.length == -1 ? file.length() - dataSpec.position : dataSpec.length;
        if (bytesRemaining < 0) {
            close();
            throw new EOFException();
        }
        file.seek(dataSpec.position);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (bytesRemaining == 0) {
            return -1;
        }
        int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        if (read > 0) {
            bytesRemaining -= read;
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            try {
                file.close();
            } finally {
                file = null;
            }
        }
    }
}
