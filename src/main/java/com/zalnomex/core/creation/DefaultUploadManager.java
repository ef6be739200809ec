/*
 * Runs the three blocking steps of a creation in order. requestKey gets the name, upload sends the
 * file under that name, and getZalnomexStatus polls until a final state. The key requested with
 * the creation API is the one that later steps use. Every call blocks the calling thread, so
 * callers must run them off the main thread. Failures are reported only through the checked
 * exceptions of UploadManager.
 */
package com.zalnomex.core.creation;

import android.text.TextUtils;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.creation.pojo.CreatedZalnoMex;
import com.zalnomex.core.creation.pojo.CreationStatus;
import com.zalnomex.core.gfycatapi.pojo.OneGfyItem;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.Response;

/**
 * Creates an item on the server: a key (name) from the creation API, the file PUT to the filedrop
 * host under that name, then the creation status polled until the item is complete or failed.
 */
public class DefaultUploadManager implements UploadManager {

    private static final String TAG = "DefaultUploadManager";
    /**
     * The status is polled once a second, and each wait comes after the status answer.
     */
    private static final long STATUS_POLL_MILLIS = 1000;
    /**
     * The timeout is 600000 ms, or ten minutes, counted from the first status call. At one poll a
     * second that is about 600 polls plus request time.
     */
    private static final long STATUS_TIMEOUT_MILLIS = 10 * 60 * 1000;

    @Override
    public String requestKey(CreateZalnomexRequest createZalnomexRequest) throws CanNotCreateKeyException {
        final Response<CreatedZalnoMex> response;
        try {
            response = ApiProvider.getCreationApi().createZalnoMex(createZalnomexRequest).execute();
        } catch (IOException e) {
            throw new CanNotCreateKeyException("Key request failed for " + createZalnomexRequest, e);
        }
        CreatedZalnoMex created = response.body();
        // A successful response with no body or an empty name is treated as a failure too, because
        // nothing could be uploaded without a name.
        if (!response.isSuccessful() || created == null || TextUtils.isEmpty(created.getGfyname())) {
            throw new CanNotCreateKeyException("No key: response code = " + response.code() + " for " + createZalnomexRequest);
        }
        return created.getGfyname();
    }

    @Override
    public void upload(String key, InputStream srcInputStream, UploadStateListener listener) throws CanNotUploadZalnomexException {
        Request request = new Request.Builder()
                .url(ApiUrls.filedropBaseUrl(ApiUrls.DOMAIN) + key)
                .put(new ProgressBody(srcInputStream, listener))
                .build();
        // The upload goes through the plain HTTP client, and try-with-resources closes the
        // response.
        try (okhttp3.Response response = ApiProvider.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new CanNotUploadZalnomexException("Upload of " + key + " answered " + response.code());
            }
        } catch (IOException e) {
            throw new CanNotUploadZalnomexException("Upload of " + key + " failed", e);
        }
        // SERVER_PROCESSING is reported only after the PUT succeeded, with progress 0.
        listener.onStateChanged(UploadStateListener.UploadStage.SERVER_PROCESSING, 0);
    }

    @Override
    public Zalnomex getZalnomexStatus(String gfyId) throws CanNotGetZalnomexStatusException, FailedToCreateZalnomexException, ZalnomexWasDeletedBeforeCompletionException {
        // The deadline is fixed once, before the first poll.
        long end = System.currentTimeMillis() + STATUS_TIMEOUT_MILLIS;
        while (true) {
            CreationStatus status;
            try {
                Response<CreationStatus> response = ApiProvider.getCreationApi().getCreationStatus(gfyId).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new CanNotGetZalnomexStatusException(gfyId, "Status answered " + response.code());
                }
                status = response.body();
            } catch (IOException e) {
                throw new CanNotGetZalnomexStatusException(gfyId, "Status request failed", e);
            }
            Logger.d(TAG, "status of ", gfyId, ": ", status);
            // A task of "complete" or "error" ends the loop. Any other task value keeps polling.
            if ("complete".equals(status.getTask())) {
                return readCreated(gfyId, status.getGfyname());
            }
            if ("error".equals(status.getTask())) {
                throw new FailedToCreateZalnomexException(gfyId, "The server failed to create " + gfyId);
            }
            // The deadline is checked only after the answer has been examined, so a complete
            // answer that arrives late still succeeds.
            if (System.currentTimeMillis() >= end) {
                throw new CreationTimeoutException(gfyId, "Still " + status.getTask() + " after " + STATUS_TIMEOUT_MILLIS + " ms");
            }
            try {
                Thread.sleep(STATUS_POLL_MILLIS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller's thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
                throw new CanNotGetZalnomexStatusException(gfyId, "Interrupted", e);
            }
        }
    }

    /**
     * A completed item that can no longer be read was deleted before the creation completed.
     */
    private Zalnomex readCreated(String gfyId, String gfyName) throws CanNotGetZalnomexStatusException, ZalnomexWasDeletedBeforeCompletionException {
        final OneGfyItem item;
        try {
            // This blocks on the item's observable. Errors from the blocking call come out as
            // RuntimeException.
            item = ApiProvider.getApi().getOneZalnomexItemObservable(gfyName).toBlocking().first();
        } catch (RuntimeException e) {
            throw new CanNotGetZalnomexStatusException(gfyId, "Reading the created item failed", e);
        }
        // A readable answer without an item means the item was deleted; the answer's error message
        // becomes the cause.
        if (item.getGfyItem() == null) {
            throw new ZalnomexWasDeletedBeforeCompletionException(gfyId, new IllegalStateException(String.valueOf(item.getErrorMessage())));
        }
        return item.getGfyItem();
    }

    /**
     * The stream as a request body that reports the share sent as UPLOADING progress.
     */
    private static class ProgressBody extends RequestBody {
        private final InputStream stream;
        private final UploadStateListener listener;

        ProgressBody(InputStream stream, UploadStateListener listener) {
            this.stream = stream;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("video/mp4");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // available() is only an estimate of the stream's size, and a stream that reports 0
            // leaves progress at 0 throughout.
            long total = stream.available();
            long sent = 0;
            Buffer buffer = new Buffer();
            try (Source source = Okio.source(stream)) {
                // Up to 8192 bytes are moved per pass, and write drains those bytes from the
                // buffer into the sink.
                for (long read; (read = source.read(buffer, 8192)) != -1; ) {
                    sink.write(buffer, read);
                    sent += read;
                    // For example, with a total of 20000, the first 8192 bytes give 40 percent. If
                    // more bytes arrive than the estimate, the value is capped at 100.
                    listener.onStateChanged(UploadStateListener.UploadStage.UPLOADING, total > 0 ? (int) Math.min(100, 100 * sent / total) : 0);
                }
            }
        }
    }
}
