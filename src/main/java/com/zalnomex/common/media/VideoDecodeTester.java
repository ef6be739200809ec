/*
 * Opens a video with MediaExtractor, picks its first video track and feeds its samples to a
 * MediaCodec decoder, counting non-empty output buffers. The loop stops at the requested frame
 * count, at end of stream or after a time limit. Output is released without rendering, since only
 * whether decoding works matters. Extractor and codec are always released in the finally block,
 * whether the test succeeds or throws.
 */
package com.zalnomex.common.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.zalnomex.common.utils.Logger;

import java.io.IOException;

/**
 * Tries whether the device can decode a video before the editor plays it.
 */
public class VideoDecodeTester {
    private static final String TAG = "VideoDecodeTester";
    /**
     * Wait for each dequeue call, in microseconds: 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Cap in milliseconds on the whole test, so a decoder that stalls cannot hold the caller
     * longer than 5 seconds.
     */
    private static final long MAX_TEST_MILLIS = 5000;

    /**
     * Decodes up to frameCount frames of the video's first video track and returns how many
     * came out. Throws when the video can't be opened or the decoder fails.
     */
    public static int testDecode(Context context, Uri uri, int frameCount) throws DecodeException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(context, uri, null);
            MediaFormat format = selectVideoTrack(extractor);
            if (format == null) {
                // Thrown inside the try but not caught there, since DecodeException is neither an
                // IOException nor a RuntimeException; it reaches the caller without being wrapped.
                throw new DecodeException("No video track in " + uri, null);
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long deadline = System.currentTimeMillis() + MAX_TEST_MILLIS;
            boolean inputDone = false;
            int decoded = 0;
            // A frameCount of zero or less skips the loop and returns 0, though the codec has
            // still been created and started.
            while (decoded < frameCount && System.currentTimeMillis() < deadline) {
                if (!inputDone) {
                    // A negative index means no input buffer was free within the timeout; the loop
                    // then just tries output.
                    int input = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (input >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(input), 0);
                        // A negative size means the track has no more samples, so an empty buffer
                        // flagged end of stream tells the decoder to flush.
                        if (size < 0) {
                            codec.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(input, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative results such as try-again or format changes are skipped and the loop
                // goes on.
                int output = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (output >= 0) {
                    codec.releaseOutputBuffer(output, false);
                    // Empty buffers, such as a final end-of-stream buffer of size 0, are not
                    // counted as frames.
                    if (info.size > 0) {
                        decoded++;
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            Logger.debug(TAG, "testDecode(", uri, ") decoded = ", decoded);
            return decoded;
        } catch (IOException | RuntimeException e) {
            throw new DecodeException("Can not decode " + uri, e);
        } finally {
            if (codec != null) {
                try {
                    // stop() can throw when the codec never reached a started state, e.g. when
                    // configure failed; release() still runs after the warning.
                    codec.stop();
                } catch (IllegalStateException e) {
                    Logger.warn(TAG, e, "codec.stop() failed");
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Selects the first track whose MIME type starts with video/; returns null when none does.
     */
    private static MediaFormat selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    public static class DecodeException extends Exception {
        public DecodeException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
