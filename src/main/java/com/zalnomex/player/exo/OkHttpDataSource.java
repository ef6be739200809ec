/*
 * Streams an HTTP resource for the player over OkHttp, with one request per open. open builds the
 * request in makeRequest from the custom headers, a Range header, the User-Agent, the encoding
 * flag and an optional POST body. It then executes the request synchronously, rejects bad status
 * codes or content types, and works out how many bytes to skip and how many to expect. Each read
 * first discards any bytes the server sent before the requested position (skipInternal), then
 * hands out data through readInternal, which stops at the expected length. close ends the transfer
 * and releases the body, and the listener hears the start, every chunk including skipped ones, and
 * the end.
 */
package com.zalnomex.player.exo;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public class OkHttpDataSource implements HttpDataSource {

    /**
     * Holds at most one spare skip buffer, shared by all instances. getAndSet(null) gives a caller
     * sole use of it, so two sources skipping at once never share an array; whichever finds it
     * empty allocates its own.
     */
    private static final AtomicReference<byte[]> bufferPool = new AtomicReference<>();
    /**
     * Extra headers added to every request; makeRequest reads this map while holding the map's own
     * lock.
     */
    private final HashMap<String, String> requestProperties;
    private final OkHttpClient client;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener listener;
    private final CacheControl cacheControl;
    private DataSpec dataSpec;
    private Response response;
    private InputStream inputStream;
    private boolean opened;
    /**
     * bytesSkipped and bytesRead restart at zero on each open. bytesToSkip and bytesRemaining are
     * set once a response is accepted, and bytesRemaining is -1 when the length is unknown.
     */
    private long bytesSkipped;
    private long bytesRead;
    private long bytesToSkip;
    private long bytesRemaining;


    public OkHttpDataSource(OkHttpClient client, String userAgent, Predicate<String> contentTypePredicate) {
        this(client, userAgent, contentTypePredicate, (TransferListener)null);
    }

    public OkHttpDataSource(OkHttpClient client, String userAgent, Predicate<String> contentTypePredicate, TransferListener listener) {
        this(client, userAgent, contentTypePredicate, listener, (CacheControl)null);
    }

    /**
     * client and userAgent must be non-null. The predicate, listener and cache control may be
     * null, which means no content-type check, no transfer callbacks and no explicit Cache-Control
     * on requests.
     */
    public OkHttpDataSource(OkHttpClient client, String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, CacheControl cacheControl) {
        this.client = Assertions.checkNotNull(client);
        this.userAgent = Assertions.checkNotNull(userAgent);
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.requestProperties = new HashMap<>();
    }


    /**
     * Reports the URL of the request that produced the current response; after OkHttp follows
     * redirects this is the final URL, not dataSpec.uri. Returns null before open and after the
     * response is closed.
     */
    @Override
    public String getUri() {
        return this.response == null?null:this.response.request().url().toString();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // Counters are reset before the request, so a reused instance starts fresh even if its
        // previous open failed.
        this.dataSpec = dataSpec;
        this.bytesRead = 0L;
        this.bytesSkipped = 0L;
        Request request = this.makeRequest(dataSpec);

        Response response;
        try {
            Call call = this.client.newCall(request);
            response = call.execute();
            this.response = response;
            // The body stream is taken before the status is checked; both rejection paths below
            // release it again through closeResponse.
            this.inputStream = this.response.body().byteStream();
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e, dataSpec, 0);
        }

        int responseCode = this.response.code();
        if(!this.response.isSuccessful()) {
            // Request headers are captured before closeResponse so the exception can still carry
            // them.
            Map<String, List<String>> requestHeaders = request.headers().toMultimap();
            this.closeResponse();
            throw new HttpDataSource.InvalidResponseCodeException(responseCode, requestHeaders, dataSpec);
        } else {
            MediaType mediaType = this.response.body().contentType();
            String contentType = mediaType == null?null:mediaType.toString();
            // With no predicate every type is accepted; a response without a Content-Type passes
            // null to the predicate.
            if(this.contentTypePredicate != null && !this.contentTypePredicate.evaluate(contentType)) {
                this.closeResponse();
                throw new HttpDataSource.InvalidContentTypeException(contentType, dataSpec);
            } else {
                // A full 200 response to a positioned request: skip up to the position manually.
                this.bytesToSkip = responseCode == 200 && dataSpec.position != 0L?dataSpec.position:0L;
                long contentLength = this.response.body().contentLength();
                // Expected bytes are the requested length if one was given, otherwise the body
                // length minus the bytes to skip, or -1 when the server gives no length. Example:
                // no requested length, position 1000 and a 200 response of 5000 bytes gives 1000
                // to skip and 4000 expected. The same request answered with 206 skips nothing.
                this.bytesRemaining = dataSpec.length != -1L?dataSpec.length:(contentLength != -1L?contentLength - this.bytesToSkip:-1L);
                // Set only after every check passes, so close() after a failed open does nothing.
                this.opened = true;
                if(this.listener != null) {
                    this.listener.onTransferStart();
                }

                return this.bytesRemaining;
            }
        }
    }

    /**
     * Any outstanding skip is finished first on every call; once bytesSkipped equals bytesToSkip
     * that step is a single comparison. Any IOException, including EOF and interruption, surfaces
     * as an HttpDataSourceException for the current spec.
     */
    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        try {
            this.skipInternal();
            return this.readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSource.HttpDataSourceException(e, this.dataSpec, 0);
        }
    }

    /**
     * Acts only after a successful open and clears opened first, so repeated calls notify the
     * listener and release the body once.
     */
    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        if(this.opened) {
            this.opened = false;
            if(this.listener != null) {
                this.listener.onTransferEnd();
            }

            this.closeResponse();
        }

    }

    private Request makeRequest(DataSpec dataSpec) {
        long position = dataSpec.position;
        long length = dataSpec.length;
        // Flag bit 1 allows gzip. Without it the request asks for identity encoding, so the body
        // arrives unencoded and byte positions match the Range header.
        boolean allowGzip = (dataSpec.flags & 1) != 0;
        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        Request.Builder builder = (new Request.Builder()).url(url);
        if(this.cacheControl != null) {
            builder.cacheControl(this.cacheControl);
        }

        // Headers are copied under the map's lock so that a concurrent change cannot break the
        // iteration.
        synchronized(this.requestProperties) {
            Set<Map.Entry<String, String>> entries = this.requestProperties.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // A Range header is sent only when a position or a length is set. Example: position 100
        // with length 50 gives bytes=100-149. Position 100 with unknown length gives bytes=100-,
        // and position 0 with unknown length sends no header.
        if(position != 0L || length != -1L) {
            String rangeRequest = "bytes=" + position + "-";
            if(length != -1L) {
                rangeRequest = rangeRequest + (position + length - 1L);
            }

            builder.addHeader("Range", rangeRequest);
        }

        builder.addHeader("User-Agent", this.userAgent);
        if(!allowGzip) {
            builder.addHeader("Accept-Encoding", "identity");
        }

        // A post body turns the request into a POST with no content type; otherwise it stays a
        // GET.
        if(dataSpec.postBody != null) {
            builder.post(RequestBody.create((MediaType)null, dataSpec.postBody));
        }

        return builder.build();
    }

    /**
     * Discards bytes up to bytesToSkip in chunks no larger than the buffer. With a 4096-byte
     * buffer, skipping 10000 bytes takes at least three reads: 4096, 4096 and 1808.
     */
    private void skipInternal() throws IOException {
        if(this.bytesSkipped != this.bytesToSkip) {
            byte[] skipBuffer = bufferPool.getAndSet(null);
            if(skipBuffer == null) {
                skipBuffer = new byte[4096];
            }

            while(this.bytesSkipped != this.bytesToSkip) {
                int read = (int)Math.min(this.bytesToSkip - this.bytesSkipped, (long)skipBuffer.length);
                read = this.inputStream.read(skipBuffer, 0, read);
                // Thread.interrupted() also clears the flag; an interrupt during the skip stops it
                // with InterruptedIOException.
                if(Thread.interrupted()) {
                    throw new InterruptedIOException();
                }

                // The stream ending before the skip target means the body is shorter than the
                // requested position.
                if(read == -1) {
                    throw new EOFException();
                }

                this.bytesSkipped += (long)read;
                if(this.listener != null) {
                    this.listener.onBytesTransferred(read);
                }
            }

            // Returns the buffer for the next skip, by this instance or another one.
            bufferPool.set(skipBuffer);

        }
    }

    /**
     * Caps each read at what remains of the expected length and returns -1 once that is used up,
     * without touching the stream. Example: 4000 expected, 3990 read and 100 asked gives a 10-byte
     * read, and the next call returns -1. A caller asking for 0 bytes also gets -1.
     */
    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if(this.bytesRemaining != -1L) {
            long read = this.bytesRemaining - this.bytesRead;
            readLength = (int)Math.min((long)readLength, read);
        }

        if(readLength == 0) {
            return -1;
        } else {
            int read1 = this.inputStream.read(buffer, offset, readLength);
            // An early end of stream is an error only when the length is known and not yet
            // reached; with an unknown length it is a normal end.
            if(read1 == -1) {
                if(this.bytesRemaining != -1L && this.bytesRemaining != this.bytesRead) {
                    throw new EOFException();
                } else {
                    return -1;
                }
            } else {
                this.bytesRead += (long)read1;
                if(this.listener != null) {
                    this.listener.onBytesTransferred(read1);
                }

                return read1;
            }
        }
    }

    /**
     * Needs a non-null response; callers reach it only after execute() has succeeded. Clearing
     * both fields makes getUri return null.
     */
    private void closeResponse() {
        Util.closeQuietly(this.response.body());
        this.response = null;
        this.inputStream = null;
    }
}
