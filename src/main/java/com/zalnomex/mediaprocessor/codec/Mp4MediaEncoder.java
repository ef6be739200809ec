/*
 * Encodes frames drawn onto a MediaCodec input surface as H.264 and writes them to an MP4 file
 * through MediaMuxer. The expected order is start(), which fixes the output size and format and
 * opens the muxer; then getSurface(), which creates and configures the encoder and returns its
 * input surface; then begin(); then feed() repeatedly until isDone(), with signalEndOfStream()
 * after the last frame is drawn; and finally release(). feed() starts the muxer when the encoder
 * reports its output format, and writes each encoded sample to the single track it added.
 */
package com.zalnomex.mediaprocessor.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.VideoEncoder;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes video into an .MP4 file.
 */
public class Mp4MediaEncoder implements VideoEncoder {

    private final File outputFile;
    /**
     * Bits per second per pixel: the bitrate is width times height times this factor.
     */
    private final float bitrateFactor;

    private Size size;
    private MediaFormat format;

    private MediaCodec codec;
    private CodecBuffers buffers;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Stays -1 until the muxer track is added on the encoder's format change.
     */
    private int trackIndex;
    private int frameCount;
    private boolean endOfStream;
    /**
     * Guards against adding a second track or starting the muxer twice.
     */
    private boolean muxerStarted;
    private String traceKey = null;

    public Mp4MediaEncoder(File outputFile, Size size, float bitrateFactor) {
        this.codec = null;
        this.buffers = null;
        this.muxer = null;
        this.bufferInfo = new MediaCodec.BufferInfo();

        this.muxerStarted = false;
        this.trackIndex = -1;
        this.frameCount = 0;
        this.endOfStream = false;

        this.outputFile = outputFile;
        this.size = size;
        this.bitrateFactor = bitrateFactor;
    }

    @Override
    public Size getSize() {
        return size;
    }

    /**
     * An invalid configured size falls back to the input size. The bitrate scales with pixel
     * count: 1280x720 with a factor of 4 gives 3,686,400. The frame rate is 15, and a key frame is
     * requested every 10 seconds.
     */
    @Override
    public void start(Size inputSize, long inputDuration) throws IOException {
        Logger.info("Mp4MediaEncoder", "setup(", inputSize, ") ", size, " ", size.isValid());

        if (!size.isValid()) {
            size = inputSize;
        }

        int bitrate = (int) (size.width * size.height * bitrateFactor);
        format = MediaFormat.createVideoFormat("video/avc", size.width, size.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        format.setInteger("capture-rate", 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Logger.debug("Mp4MediaEncoder", "output  format = ", format);
    }

    /**
     * Must follow start(), which builds format. The input surface is created after configure() and
     * before begin() starts the codec, as MediaCodec requires.
     */
    @Override
    public TransformationSurface.OutputTarget getSurface() throws IOException {
        traceKey = RecordingRegistry.register("reencoder_encoder");
        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        logSizeSupport();

        Surface surface = codec.createInputSurface();
        return new TransformationSurface.WindowOutput(surface);
    }

    /**
     * On API 21 and later, logs whether the encoder supports the output size at 15 fps; the result
     * goes only to the log.
     */
    private void logSizeSupport() {
        if (Build.VERSION.SDK_INT >= 21) {
            MediaCodecInfo info = codec.getCodecInfo();
            MediaCodecInfo.VideoCapabilities cap = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
            int w = size.getWidth();
            int h = size.getHeight();
            int bitrate = 6000000;
            Logger.info("Mp4MediaEncoder", "videoCapabilities.areSizeAndRateSupported(", w, ", ", h, ", ", bitrate, ") = " + cap.areSizeAndRateSupported(w, h, 15.0));
        }
    }

    @Override
    public void begin() {
        codec.start();
        // The output buffers are wrapped after codec.start(), once the codec has allocated them.
        buffers = CodecBuffersFactory.forOutput(codec);
    }

    @Override
    public boolean isDone() {
        return endOfStream;
    }

    /**
     * Waits up to 10 ms for encoded output. The format-changed notice arrives before any encoded
     * data, so the track is added and the muxer started at that point; data arriving without a
     * track fails the trackIndex check.
     */
    @Override
    public void feed() {
        int result = codec.dequeueOutputBuffer(bufferInfo, 10000);
        if (result != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                buffers.refresh();
            } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();
                ErrorReporter.assertFalse(muxerStarted, IllegalStateException::new);
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (result < 0) {
                ErrorReporter.fail(new IllegalStateException("unexpected result from encoder.dequeueOutputBuffer: " + result));
            } else {
                ByteBuffer buffer = buffers.getBuffer(result);
                if (buffer == null) {
                    ErrorReporter.fail(new IllegalStateException("encoderOutputBuffer " + result + " was null"));
                }

                // Zero-size buffers, such as a bare end-of-stream marker, are not written.
                // Position and limit bound the buffer to the bytes the encoder produced.
                if (bufferInfo.size != 0) {
                    buffer.position(bufferInfo.offset);
                    buffer.limit(bufferInfo.offset + bufferInfo.size);
                    ErrorReporter.assertNotEquals(-1, trackIndex, IllegalStateException::new);
                    muxer.writeSampleData(trackIndex, buffer, bufferInfo);
                    ++frameCount;
                }

                // Each output buffer goes back to the codec without rendering, because the encoder
                // has no output surface.
                endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                codec.releaseOutputBuffer(result, false);
            }
        }
    }

    @Override
    public void signalEndOfStream() {
        Logger.info("Mp4MediaEncoder", "complete()");
        // With surface input, this replaces queueing an end-of-stream buffer. The flag later shows
        // up in feed().
        codec.signalEndOfInputStream();
    }

    /**
     * Stops and releases the encoder and unregisters its trace key, then stops and releases the
     * muxer, which finishes the MP4 file; each step goes through MenuUtils.safeRun.
     */
    @Override
    public void release() {
        MenuUtils.safeRun(codec, MediaCodec::stop);
        MenuUtils.safeRun(codec, MediaCodec::release);
        MenuUtils.safeRun(traceKey, RecordingRegistry::unregister);
        MenuUtils.safeRun(muxer, MediaMuxer::stop);
        MenuUtils.safeRun(muxer, MediaMuxer::release);
    }
}
