/*
 * Uploads a finished creation in two requests. It first posts the stored creation request JSON to
 * the creation API to get a gfyname. It then PUTs the video bytes to a filedrop URL ending in that
 * name, reporting percent progress through the session's upload listener. When offline nothing
 * happens to the task. An IOException marks a network error, while an UploadException marks an
 * internal error and is also reported. The task is marked created only after both requests
 * succeed.
 */
package com.zalnomex.creation.uploading;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import okio.BufferedSink;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.NetworkUtils;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.core.errors.ErrorType;
import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.creation.pojo.CreatedZalnoMex;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.ResourceIds;
import com.zalnomex.creation.base.BaseCreationService;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Response;

public class UploadingService extends BaseCreationService {
    private static final String TAG = UploadingService.class.getSimpleName();

    public static void startUpload(final Context context, final Uri creationUri) {
        Logger.debug(TAG, "uploadToZalnomex(", context, ", ", creationUri, ")");
        context.startService(new Intent(context, UploadingService.class)
                .setData(creationUri));
    }

    public UploadingService() {
        super(UploadingService.class.getSimpleName());
        Logger.debug(TAG, "::<init>()");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG,  "onCreate() " + UploadingService.this.getPackageName());
    }

    @Override
    protected String getServiceName() {
        return UploadingService.TAG;
    }

    @Override
    protected void handleCreationTask(final CreationTask creationTask, final Intent intent) {
        Logger.debug(TAG, "handleUpload(", intent, ") creationTask = ", creationTask);

        // Offline, the task is not marked started or changed in any way; only the log line is
        // written.
        if(!NetworkUtils.isOnline(this)) {
            Logger.debug(TAG, "handleUpload -> No connection changing state to pending uploadTask = ", creationTask);
        }else {
            try {
                creationTask.markUploadStarted();
                final Uri videoUri = creationTask.getUploadUri();
                final String creationRequest = creationTask.getCreationRequestJson();

                final CreationSession session = new CreationSession(creationTask, TAG);

                final Response<CreatedZalnoMex> createZalnoMexResponse;
                // RuntimeExceptions from the API call are wrapped as UploadException. Jackson's
                // parse errors are IOExceptions, so a malformed stored request reaches the
                // network-error branch instead.
                try {
                    createZalnoMexResponse = ApiProvider.getCreationApi()
                            .createZalnoMex(new ObjectMapper().readValue(creationRequest, CreateZalnomexRequest.class)).execute();
                } catch (RuntimeException e) {
                    throw new UploadException("RuntimeException while calling getCreationApi().createZalnoMex()" +
                            " = " + e + " creation request = " + creationRequest, e);
                }

                if (!createZalnoMexResponse.isSuccessful()) {
                    throw new UploadException("Failed to create zalnomex response code = "
                            + createZalnoMexResponse.code() + " body = "
                            + readErrorBody(createZalnoMexResponse.errorBody())
                            + " creation request = " + creationRequest);
                }

                Logger.debug(TAG, "createdZalnoMex = ", createZalnoMexResponse.body());

                final CreatedZalnoMex createdZalnoMex = createZalnoMexResponse.body();
                // A null body or an empty gfyname stops the upload before any video bytes are
                // sent, because the filedrop URL needs that name.
                if (createdZalnoMex == null || TextUtils.isEmpty(createdZalnoMex.getGfyname())) {
                    throw new UploadException("Can not create zalnomex createdZalnoMex = " + createdZalnoMex
                            + " creation request = " + creationRequest);
                }
                uploadToAmazon(this, videoUri, createdZalnoMex.getGfyname(), session.getUploadListener());
                // This runs only after uploadToAmazon returned without throwing, that is, after
                // the PUT got a successful response.
                creationTask.markCreated(createdZalnoMex);
            } catch (final IOException e) {
                Logger.error(TAG, "io exception while uploading", e);
                creationTask.markError(getString(ResourceIds.StringIds.uploading_failed_network_error),
                        ErrorType.ErrorCategory.UPLOAD);
            } catch (final UploadException e) {
                creationTask.markError(getString(ResourceIds.StringIds.uploading_failed_internal_error),
                        ErrorType.ErrorCategory.UPLOAD);
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * A failure while reading the body is replaced by a placeholder, so the UploadException
     * message can still be built.
     */
    private String readErrorBody(final ResponseBody errorBody) {
        try {
            return errorBody.string();
        } catch (IOException e) {
            return "[IOException while reading body]";
        }
    }

    /**
     * Reads the video length through an asset file descriptor, then opens a separate stream for
     * the body. The response body and the stream are closed in nested finally blocks. A
     * non-successful status becomes an UploadException, and network failures propagate as
     * IOException.
     */
    private void uploadToAmazon(Context context, final Uri videoUri, final String gfyname, final ProgressListener listener) throws UploadException, IOException {
        Logger.debug(TAG, "uploadToAmazon(", videoUri, ", ", gfyname, ")");

        final long videoLength;
        // Try-with-resources closes the descriptor as soon as the length is read; only the number
        // is kept.
        try (AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(videoUri, "r")) {
            videoLength = descriptor.getLength();
        }
        final InputStream videoStream = context.getContentResolver().openInputStream(videoUri);
        try {
        Request request = new Request.Builder()
                .url(ApiUrls.filedropBaseUrl(ApiUrls.DOMAIN) + gfyname)
                .put(new ProgressRequestBody(MediaType.parse("filename=" + gfyname),
                        videoStream, videoLength, listener))
                .build();

        final okhttp3.Response response = getHttpClient().newCall(request).execute();
        try {
        if (!response.isSuccessful()) {
            throw new UploadException("Response is not Successful code: " + response.code());
        }
        } finally {
            Util.closeQuietly(response.body());
        }
        } finally {
            IOUtils.closeQuietly(videoStream);
        }
    }

    /**
     * Synchronized on this service instance; it hands back the client that ApiProvider supplies.
     */
    private synchronized OkHttpClient getHttpClient() {
        return ApiProvider.getHttpClient();
    }

    /**
     * Counts bytes passing through and reports the running total as a percentage of totalBytes
     * after each read. 100 * bytesRead is computed in long before dividing, so 250 of 1000 bytes
     * reports 25 without int overflow on large files.
     */
    private static class ProgressSource extends ForwardingSource {
        private final BaseCreationService.ProgressListener listener;
        private final long totalBytes;
        private long bytesRead;

        public ProgressSource(final Source delegate, final long contentLength,
                              final BaseCreationService.ProgressListener listener) {
            super(delegate);
            totalBytes = contentLength;
            this.listener = listener;

        }

        @Override
        public long read(final Buffer sink, final long byteCount) throws IOException {
            final long resultReadBytes = super.read(sink, byteCount);
            // End of stream (-1) and empty reads are not counted and trigger no progress call.
            if (resultReadBytes > 0) {
                bytesRead += resultReadBytes;
                listener.onProgress((int) (100 * bytesRead / totalBytes));
            }
            return resultReadBytes;
        }
    }

    /**
     * Streams the given InputStream as the PUT body, with a fixed length and media type. Progress
     * comes from the ProgressSource wrapped around the stream.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final InputStream stream;
        private final long length;
        private final MediaType mediaType;
        private final BaseCreationService.ProgressListener progressListener;

        private ProgressRequestBody(final MediaType mediaType, final InputStream inputStream, final long length,
                                    final BaseCreationService.ProgressListener listener) {
            this.stream = inputStream;
            this.length = length;
            this.mediaType = mediaType;
            this.progressListener = listener;
        }

        @Override
        public MediaType contentType() {
            return this.mediaType;
        }

        @Override
        public long contentLength() throws IOException {
            // The video's whole length, from its file descriptor (-1 when unknown). The same value
            // becomes the progress total in writeTo.
            return length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            ProgressSource source = null;
            try {
                // Closing the ProgressSource closes the Okio source and with it the wrapped
                // InputStream. The later quiet closes in uploadToAmazon and finalize then have
                // nothing left to close.
                source = new ProgressSource(Okio.source(stream), contentLength(), progressListener);
                sink.writeAll(source);
            } finally {
                Util.closeQuietly(source);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            IOUtils.closeQuietly(stream);
        }
    }

    /**
     * A checked exception that handleCreationTask catches to mark an internal upload error and
     * report it. It is kept apart from IOException, which marks a network error.
     */
    private static class UploadException extends Exception {
        public UploadException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public UploadException(final String message) {
            super(message);
        }
    }
}
