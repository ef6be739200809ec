// Stand-in for ExoPlayer r1's DefaultUriDataSource (not served): reads a file, http(s) or
// content URI. A file is read as a FileDataSource; other URIs as a stream from its start, the
// bytes before the requested position skipped.
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reaches the position by reading and skipping from the start; ExoPlayer's HTTP source instead
 * asks for the range with a Range header.
 */
public final class DefaultUriDataSource implements DataSource {

    private final Context context;
    private final String userAgent;
    private FileDataSource fileSource;
    private InputStream stream;
    private long bytesRemaining;

    public DefaultUriDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            fileSource = new FileDataSource();
            return fileSource.open(dataSpec);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            URLConnection connection = new URL(dataSpec.uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            stream = connection.getInputStream();
        } else {
            stream = context.getContentResolver().openInputStream(dataSpec.uri);
            if (stream == null) {
                throw new FileNotFoundException(dataSpec.uri.toString());
            }
        }
        // Bytes before the position are read and thrown away, so a late position costs a full
        // download up to it.
        for (long toSkip = dataSpec.position; toSkip > 0; ) {
            long skipped = stream.skip(toSkip);
            if (skipped <= 0) {
                if (stream.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            toSkip -= skipped;
        }
        // Gives back the spec's length, -1 when unset, where ExoPlayer works out an unset length
        // from the response when it can.
        bytesRemaining = dataSpec.length;
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (fileSource != null) {
            return fileSource.read(buffer, offset, readLength);
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        int read = stream.read(buffer, offset, bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength));
        if (read > 0 && bytesRemaining != -1) {
            bytesRemaining -= read;
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            if (fileSource != null) {
                fileSource.close();
            } else if (stream != null) {
                stream.close();
            }
        } finally {
            fileSource = null;
            stream = null;
        }
    }
}
