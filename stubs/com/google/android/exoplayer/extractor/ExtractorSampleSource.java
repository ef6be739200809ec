// Stand-in for ExoPlayer r1's ExtractorSampleSource (not served): media read from a DataSource by
// an Extractor. prepare() reads the whole resource through the DataSource, so whatever the source
// does on the way (network, cache) happens: one open of the whole resource tells its length, then
// the data is read in bounded opens of at most requestedBufferSize bytes (a resource of unknown
// length is read through that first open).
package com.google.android.exoplayer.extractor;

import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public final class ExtractorSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final DefaultAllocator allocator;
    private final int requestedBufferSize;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private final Extractor extractor;
    private MediaFormat format;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, DefaultAllocator allocator, int requestedBufferSize,
                                 Extractor... extractors) {
        this(uri, dataSource, allocator, requestedBufferSize, null, null, 0, extractors);
    }

    /** With no extractor given, the input is read as MP4. Of several, the first is used. */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, DefaultAllocator allocator, int requestedBufferSize,
                                 Handler eventHandler, EventListener eventListener, int eventSourceId,
                                 Extractor... extractors) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
        this.requestedBufferSize = requestedBufferSize;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
        this.extractor = extractors.length > 0 ? extractors[0] : new Mp4Extractor();
    }

    @Override
    public synchronized void prepare() throws IOException {
        if (format != null) {
            return;
        }
        try {
            format = load();
        } catch (IOException e) {
            if (eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
            }
            throw e;
        }
    }

    @Override
    public synchronized MediaFormat getFormat() {
        return format;
    }

    private MediaFormat load() throws IOException {
        long length = dataSource.open(new DataSpec(uri));
        if (length != -1) {
            dataSource.close();
        }
        int bufferSize = allocator.getIndividualAllocationLength();
        try (InputStream input = new BufferedInputStream(new SourceInput(length), bufferSize)) {
            MediaFormat result = extractor.read(input);
            if (result == null) {
                throw new IOException("The extractor does not read " + uri);
            }
            byte[] buffer = new byte[bufferSize];
            while (input.read(buffer) != -1) {
                // The rest is read too, so the whole resource passes through the data source.
            }
            return result;
        }
    }

    /** The resource from position 0 to its end. */
    private final class SourceInput extends InputStream {
        private final long length;
        private long position;
        private long partEnd;
        private boolean open;
        private byte[] skipBuffer;

        /** With length -1 the source is already open and is read to its end. */
        SourceInput(long length) {
            this.length = length;
            this.open = length == -1;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            if (length != -1) {
                if (position == length) {
                    return -1;
                }
                if (!open) {
                    partEnd = Math.min(length, position + requestedBufferSize);
                    dataSource.open(new DataSpec(uri, position, partEnd - position, null));
                    open = true;
                }
                count = (int) Math.min(count, partEnd - position);
            }
            int read = dataSource.read(buffer, offset, count);
            if (read == -1) {
                if (length != -1) {
                    throw new EOFException();
                }
                return -1;
            }
            position += read;
            if (length != -1 && position == partEnd) {
                open = false;
                dataSource.close();
            }
            return read;
        }

        @Override
        public long skip(long count) throws IOException {
            if (count <= 0) {
                return 0;
            }
            if (skipBuffer == null) {
                skipBuffer = new byte[allocator.getIndividualAllocationLength()];
            }
            return Math.max(0, read(skipBuffer, 0, (int) Math.min(count, skipBuffer.length)));
        }

        @Override
        public void close() throws IOException {
            if (open) {
                open = false;
                dataSource.close();
            }
        }
    }
}
