/*
 * Reads one video track from a media URI with MediaExtractor and decodes it through MediaCodec
 * onto the surface of a GLVideo renderer, limiting output to a TimeRange. Calls must follow the
 * order prepare(), createRenderer(), start(), then repeated drainDecoder() and renderFrame(), and
 * finally release(). prepare() picks the track, rotation, size and codec; createRenderer()
 * configures the codec with the renderer's surface; start() begins decoding. drainDecoder() feeds
 * compressed samples until the data or the trim range ends, and renderFrame() sends decoded frames
 * to the surface and reports their time and progress.
 */
package com.zalnomex.mediaprocessor.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.TimeRange;
import com.zalnomex.mediaprocessor.UnsupportedMediaFormatException;
import com.zalnomex.mediaprocessor.VideoProducer;
import com.zalnomex.mediaprocessor.render.GLVideo;
import com.zalnomex.mediaprocessor.render.ImageSource;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes .MP4 files and gives access to the decoded raw images.
 */
public class Mp4MediaDecoder implements VideoProducer {

    private final Context context;
    private final Uri source;

    /**
     * Format of the selected track, set by prepare() and later passed to codec.configure() in
     * createRenderer().
     */
    private MediaFormat format;
    /**
     * Rotation in degrees, read in prepare(); 90 or 270 swaps the reported width and height.
     */
    private int rotation;
    private Size size;
    /**
     * Track duration in microseconds, forced to 1 when missing or non-positive so that the
     * progress division in renderFrame() never divides by zero.
     */
    private long durationUs;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private CodecBuffers buffers;

    MediaCodec.BufferInfo bufferInfo;
    /**
     * Trim range in milliseconds: sample and frame times are divided by 1000 before they are
     * checked against it.
     */
    private TimeRange trimmer;

    /**
     * Number of samples queued to the codec so far.
     */
    private long sampleCount;
    /**
     * Set once drainDecoder() has queued the end-of-stream buffer.
     */
    private boolean endOfStream;
    /**
     * Key from RecordingRegistry.register(), unregistered in release().
     */
    private String traceKey = null;

    public Mp4MediaDecoder(Context context, Uri source) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        if (source == null) {
            throw new NullPointerException("videoSource == null");
        }

        this.extractor = null;
        this.codec = null;
        this.buffers = null;
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.endOfStream = false;
        this.context = context;
        this.source = source;
    }

    @Override
    public Size getSize() {
        return size;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public long getDuration() {
        return durationUs;
    }

    /**
     * Selects the first track whose format has both a width and a height, then derives rotation,
     * displayed size and duration, and creates a decoder for the track's MIME type. The codec is
     * only created here; createRenderer() configures it.
     */
    @Override
    public void prepare(TimeRange trimmer) throws IOException, UnsupportedMediaFormatException {
        extractor = new MediaExtractor();
        extractor.setDataSource(context, source, null);

        int track;
        int lastTrack = 0;
        format = null;
        // lastTrack trails the loop, so if no track has dimensions it ends as the last index, and
        // format holds that track's format.
        for (track = 0; track < extractor.getTrackCount(); ++track) {
            format = extractor.getTrackFormat(track);
            if (hasDimensions(format)) {
                break;
            }
            lastTrack = track;
        }

        // Without a track that has dimensions, the last track is used.
        if (track >= extractor.getTrackCount()) {
            track = lastTrack;
        }

        // format stays null only when the extractor reports no tracks.
        if (format == null) {
            throw new UnsupportedMediaFormatException();
        }

        Logger.debug("Mp4MediaDecoder", "input  format = ", format);
        extractor.selectTrack(track);
        rotation = readRotation(format, context, source);

        int encodedWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int encodedHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        this.durationUs = format.containsKey("durationUs") ? format.getLong("durationUs") : 0;
        if (durationUs <= 0) {
            // A positive duration is needed to compute the progress.
            ErrorReporter.fail(new IllegalStateException("durationUs was not present in metadata for " + source));
            this.durationUs = 1;
        }

        // At 90 or 270 degrees the frame is shown on its side, so a 1920x1080 encoding is reported
        // as 1080x1920.
        if (rotation % 180 != 0) {
            int temp = encodedWidth;
            encodedWidth = encodedHeight;
            encodedHeight = temp;
        }

        this.size = new Size(encodedWidth, encodedHeight);

        String mime = format.getString(MediaFormat.KEY_MIME);
        // When the format has no MIME type, H.264 is assumed.
        if (TextUtils.isEmpty(mime)) {
            mime = "video/avc";
        }

        // The key is registered before the decoder is created; release() unregisters it.
        traceKey = RecordingRegistry.register("reencoder_decoder");
        codec = MediaCodec.createDecoderByType(mime);
        this.trimmer = trimmer;
    }

    /**
     * Must run after prepare(), because it uses format and codec, and before start(), because
     * MediaCodec has to be configured with its output surface before it starts.
     */
    @Override
    public ImageSource createRenderer(Size decodedSize, boolean mirrorX) {
        GLVideo videoRenderer = new GLVideo(getRotation(), decodedSize, mirrorX);
        codec.configure(format, videoRenderer.getSurface(), null, 0);
        return videoRenderer;
    }

    @Override
    public void start() {
        Logger.info("Mp4MediaDecoder", "start()");
        codec.start();
        // The input buffers are wrapped only after codec.start(), once the codec has allocated
        // them.
        buffers = CodecBuffersFactory.forInput(codec);
    }

    @Override
    public void seekTo(long time, int mode) {
        Logger.info("Mp4MediaDecoder", "seekTo(", time, ", ", mode, ")");
        extractor.seekTo(time, mode);
    }

    /**
     * Returns true only after drainDecoder() has queued the end-of-stream buffer.
     */
    @Override
    public boolean isOutputAvailable() {
        return endOfStream;
    }

    /**
     * Waits up to 10 ms for a free input buffer and, if one arrives, fills it with the next sample
     * from the extractor. Normally the sample is queued with its time and flags, and the extractor
     * advances. When no data remains, or the sample time is past the trim end, an empty
     * end-of-stream buffer is queued instead.
     */
    @Override
    public void drainDecoder() {
        int inputBufferIndex = codec.dequeueInputBuffer(10000);
        if (inputBufferIndex >= 0) {
            ByteBuffer buffer = buffers.getBuffer(inputBufferIndex);
            if (buffer != null) {
                buffer.clear();
            }

            int sampleSize = extractor.readSampleData(buffer, 0);
            long presentationTimeUs = extractor.getSampleTime();
            int sampleFlag = extractor.getSampleFlags();
            // The check uses milliseconds: a sample at 12,345,678 us is checked as 12,345 ms.
            if (sampleSize < 0 || trimmer.isAfterEnd(presentationTimeUs / 1000)) {
                codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                endOfStream = true;
            } else {
                codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, sampleFlag);
                extractor.advance();
                ++sampleCount;
            }
        }
    }

    /**
     * Waits up to 10 ms for decoded output. A timeout, a buffers-changed notice or a
     * format-changed notice each return an empty RenderResult; the buffers-changed notice also
     * reloads the buffers.
     */
    @Override
    public RenderResult renderFrame() {
        int result = codec.dequeueOutputBuffer(bufferInfo, 10000);
        if (result != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                buffers.refresh();
            } else if (result != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (result < 0) {
                    ErrorReporter.fail(new IllegalStateException("\tunexpected result from decoder.dequeueOutputBuffer: " + result));
                } else {
                    // Frames with no data, or outside the trim range, are released without being
                    // drawn to the surface.
                    boolean doRender = bufferInfo.size != 0 && trimmer.isInRange(bufferInfo.presentationTimeUs / 1000);
                    codec.releaseOutputBuffer(result, doRender);

                    boolean complete = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);

                    long time = -1;
                    int progress = -1;
                    if (doRender) {
                        // Example: a trim start of 2,000 ms, a frame at 4,500,000 us and a
                        // duration of 10,000,000 us give trimmedTimeUs 2,500,000, progress 25 and
                        // a time of 2,500,000,000 ns.
                        long startUs = trimmer.getStart() * 1000L;
                        long trimmedTimeUs = bufferInfo.presentationTimeUs - startUs;
                        progress = (int) Math.floor((float) (100 * trimmedTimeUs) / getDuration());
                        time = trimmedTimeUs * 1000;
                    }
                    // The final buffer reports progress 0 rather than a percentage.
                    if (complete) {
                        progress = 0;
                    }
                    return new RenderResult(doRender, time, progress, complete);
                }
            }
        }

        return new RenderResult();
    }

    /**
     * Takes the rotation from the format's rotation key when DeviceQuirks reports that key is
     * usable; otherwise it reads the rotation through MediaMetadataRetriever. A missing or
     * non-numeric value gives 0.
     */
    private static int readRotation(MediaFormat format, Context context, Uri source) {
        int rotation;
        if (DeviceQuirks.hasFormatRotation()) {
            rotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
        } else {
            // Read the rotation from the container metadata instead.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String rotationString;
            try {
                retriever.setDataSource(context, source);
                rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            } finally {
                // The retriever is released even if reading fails, and errors from release()
                // itself are swallowed so they cannot replace the original exception.
                try {
                    retriever.release();
                } catch (Exception e) {
                    // Nothing to do.
                }
            }
            rotation = 0;
            if (!TextUtils.isEmpty(rotationString)) {
                try {
                    rotation = Integer.parseInt(rotationString);
                } catch (NumberFormatException e) {
                    // Nothing to do. rotation is already set to 0.
                }
            }
        }

        return rotation;
    }

    private static boolean hasDimensions(MediaFormat format) {
        return format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT);
    }

    /**
     * Stops and releases the codec, unregisters the trace key and releases the extractor, each
     * through MenuUtils.safeRun.
     */
    @Override
    public void release() {
        MenuUtils.safeRun(codec, MediaCodec::stop);
        MenuUtils.safeRun(codec, MediaCodec::release);
        MenuUtils.safeRun(traceKey, RecordingRegistry::unregister);
        MenuUtils.safeRun(extractor, MediaExtractor::release);
    }
}
