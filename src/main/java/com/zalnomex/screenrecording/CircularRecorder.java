/*
 * Records the screen into a CircularBuffer of encoded AVC frames and writes what the buffer holds
 * to an MP4 file on demand. start() shrinks the display size to the 720p pixel budget and
 * configures an asynchronous encoder whose output callback appends each encoded frame to the
 * buffer. It then mirrors the projected screen into the encoder's input surface. stop() releases
 * the display, the encoder and the surface, in that order. saveToFile() only works after stop():
 * it muxes from buffer.getFirstIndex, following getNextIndex until that goes negative, using the
 * output format captured from the encoder.
 */
package com.zalnomex.screenrecording;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Screen recording into a circular buffer.
 * It runs with 30 FPS screen capture limited to the pixel count of 720p.
 * By calling saveToFile() current state of buffer is stored to disk.
 */
class CircularRecorder {

    /**
     * Used both in the encoder format and in the buffer's getFirstIndex lookup, so changing it
     * alters capture rate and save behaviour together.
     */
    private static final int FRAME_RATE_30 = 30;
    private static final String TAG = "ZalnomexCircularRecorder";

    /**
     * Non-null only between a successful configureEncoder and stop(); reset to null when configure
     * fails.
     */
    private MediaCodec encoder;
    private Surface inputSurface;
    /**
     * Set after configure and again by onOutputFormatChanged; saveToFile hands it to the muxer as
     * the track format, which is how the codec config data reaches the file.
     */
    private MediaFormat outputFormat;
    private VirtualDisplay virtualDisplay;
    /**
     * Keeps start() from reconfiguring a running recorder and saveToFile() from reading the buffer
     * while the encoder may still write to it.
     */
    private boolean started;
    /**
     * Replaced on every configureEncoder and kept after stop(), since saveToFile() reads from it.
     */
    private CircularBuffer buffer;
    /**
     * Value returned by RecordingRegistry.register, kept so the same entry can be unregistered
     * later.
     */
    private String cacheDir;

    public boolean start(MediaProjection mediaProjection, DisplayMetrics metrics, long bufferDurationUs) throws RecorderException {
        // A second call while running reports success without touching the encoder.
        if (started) {
            return true;
        }
        if (mediaProjection == null) {
            return false;
        }
        // Scaling rewrites the fields of the caller's DisplayMetrics object, so the caller also
        // sees the reduced size afterwards.
        metrics = scaleMetrics(metrics);
        try {
            configureEncoder(metrics, bufferDurationUs);
        } catch (IOException | EncoderException e) {
            throw new RecorderException(e);
        }
        if (encoder == null) {
            throw new RecorderException("encoder == null");
        }

        // The encoder is started before the virtual display exists, so it is ready when the first
        // mirrored frame reaches its input surface.
        encoder.start();

        virtualDisplay = createMirrorDisplay(mediaProjection, metrics, inputSurface);
        started = true;
        return true;
    }

    private DisplayMetrics scaleMetrics(DisplayMetrics metrics) {
        Dimensions d = ResolutionScaler.scaleToLimit(metrics.widthPixels, metrics.heightPixels);
        metrics.heightPixels = d.height;
        metrics.widthPixels = d.width;
        return metrics;
    }

    public void stop() {
        if (!started) {
            return;
        }

        // The display goes first so nothing more is rendered into the surface while the encoder is
        // stopping.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (encoder != null) {
            encoder.stop();
            encoder.release();
            RecordingRegistry.unregister(cacheDir);
            encoder = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        // Clearing the flag is what unlocks saveToFile(); the buffer and output format are left in
        // place.
        started = false;
    }

    public boolean saveToFile(String filename) {
        if (started || buffer == null || outputFormat == null) {
            return false;
        }

        MediaMuxer muxer = null;

        // A negative index means the buffer offers no frame to start a file from, so no muxer is
        // created.
        int index = buffer.getFirstIndex(FRAME_RATE_30);
        if (index < 0) {
            Logger.warn(TAG, "Unable to get first index");
            return false;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean result = false;
        try {
            muxer = new MediaMuxer(filename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int videoTrackIndex = muxer.addTrack(outputFormat);
            muxer.start();

            // bufferInfo is passed to getBuffer and then to writeSampleData with the returned
            // data; the walk ends when getNextIndex returns a negative value.
            do {
                muxer.writeSampleData(videoTrackIndex, buffer.getBuffer(index, bufferInfo), bufferInfo);
                index = buffer.getNextIndex(index);
            } while (index >= 0);

            result = true;
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            // The muxer is stopped and released even when writing fails, but only once its
            // constructor has succeeded.
            if (muxer != null) {
                muxer.stop();
                muxer.release();
            }
        }

        return result;
    }

    private void configureEncoder(DisplayMetrics displayMetrics, long bufferDurationUs) throws IOException, EncoderException {

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        // Bit rate grows with pixel area: at 1280x720, 921600 * 6.07 gives 5594112 bits per
        // second.
        int videoBitRate = (int) (widthPixels * heightPixels * 6.07f);

        buffer = new CircularBuffer(videoBitRate, FRAME_RATE_30, 30, bufferDurationUs);

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, widthPixels, heightPixels);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE_30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 1 seconds between I-frames

        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // Setting the callback before configure() puts the codec in asynchronous mode; frames
        // arrive through the input surface, so onInputBufferAvailable has nothing to do.
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo bufferInfo) {
                ByteBuffer buf = codec.getOutputBuffer(index);

                if (buf == null) {
                    throw new RuntimeException("getOutputBuffer " + index + " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data reaches the muxer through the output format. Ignore it.
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    // Position and limit narrow the buffer to the bytes of this frame before it
                    // goes to the circular buffer with its flags and timestamp.
                    buf.position(bufferInfo.offset);
                    buf.limit(bufferInfo.offset + bufferInfo.size);

                    buffer.write(buf, bufferInfo.flags, bufferInfo.presentationTimeUs);
                }

                // Each output buffer is returned to the codec, whether written or skipped, or the
                // encoder would run out of output buffers.
                codec.releaseOutputBuffer(index, false);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                outputFormat = format;
            }
        });

        Logger.log(TAG, "screen capture encoder format = " + format);

        // Registered before configure so the failure path below can undo it; on success the entry
        // stays until stop().
        cacheDir = RecordingRegistry.register("circular_recorder");
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (MediaCodec.CodecException e) {
            Logger.log(TAG, "codec exception happens: ", e.getDiagnosticInfo(), " isRecoverable: ", e.isRecoverable(), " isTransient: ", e.isTransient(), describeError(e));
            encoder.release();
            encoder = null;
            RecordingRegistry.unregister(cacheDir);
            throw new EncoderException(e);
        }

        outputFormat = encoder.getOutputFormat();
        // The input surface must be created after configure() and before start(); start() then
        // hands it to the virtual display.
        inputSurface = encoder.createInputSurface();
    }

    private String describeError(MediaCodec.CodecException e) {
        // getErrorCode exists only from API 23, so on older devices nothing is added to the log
        // line.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? " errCode: " + e.getErrorCode() : "";
    }

    /**
     * Creates a new virtual display with the specified size.
     */
    private VirtualDisplay createMirrorDisplay(MediaProjection mp, DisplayMetrics metrics, Surface surface) {
        // Auto-mirror onto the encoder's input surface renders the projected screen straight into
        // the encoder at the scaled size; no callback or handler is passed.
        return mp.createVirtualDisplay(
                TAG,
                metrics.widthPixels,
                metrics.heightPixels,
                metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface,
                null,
                null);

    }

    /**
     * The one checked exception start() raises, wrapping IO and codec configuration failures or
     * reporting a missing encoder.
     */
    static class RecorderException extends Exception {

        public RecorderException(Throwable e) {
            super(e);
        }

        public RecorderException(String message) {
            super(message);
        }
    }

    private static class EncoderException extends Throwable {
        public EncoderException(MediaCodec.CodecException e) {
            super(e);
        }
    }
}
