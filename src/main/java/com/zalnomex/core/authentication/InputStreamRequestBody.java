/*
 * Wraps an InputStream as an OkHttp request body with a caller-chosen media type, copying the
 * whole stream into the sink when the request is written.
 */
package com.zalnomex.core.authentication;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

public class InputStreamRequestBody extends RequestBody {
    private InputStream inputStream;
    private MediaType mediaType;

    public InputStreamRequestBody(MediaType mediaType, InputStream inputStream) {
        this.mediaType = mediaType;
        this.inputStream = inputStream;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        // The length is whatever available() reports at call time; -1 on an IOException tells
        // OkHttp the length is unknown.
        try {
            return inputStream.available();
        } catch (IOException e) {
            return -1L;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.writeAll(Okio.source(inputStream));
    }
}
