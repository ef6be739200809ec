/*
 * Captures a MediaProjection's screen into an H.264 encoder and keeps the encoded frames in a
 * CircularBuffer, so the latest stretch can later be written to an MP4 file. start scales the
 * display size, configures the encoder and attaches a mirroring VirtualDisplay to the encoder's
 * input surface. The encoder's asynchronous callback then writes each output sample into
 * frameBuffer. stop tears down the display, encoder and surface but keeps frameBuffer and
 * outputFormat, and saveToFile does its work only after stop. The recording flag guards this whole
 * cycle.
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
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class ZalnomexCircularRecorder {

    /**
     * Holds the encoded samples; configureEncoder recreates it on each start and saveToFile reads
     * it.
     */
    private CircularBuffer frameBuffer;

    private MediaCodec encoder;

    private Surface inputSurface;

    private String cachePath;

    private VirtualDisplay virtualDisplay;

    /**
     * Track format for the muxer. It is set right after configure and replaced whenever the
     * encoder reports a new format, which is where the codec config data arrives.
     */
    private MediaFormat outputFormat;

    /**
     * True between a successful start and the next stop.
     */
    private boolean recording;

    static class UnableToStartRecording extends Exception {
        public UnableToStartRecording(Throwable e) {
            super(e);
        }

        public UnableToStartRecording(String message) {
            super(message);
        }
    }

    /**
     * Extends Throwable and is private, so it never leaves this class: start wraps it in
     * UnableToStartRecording.
     */
    private static class UnableToConfigureEncoder extends Throwable {
        public UnableToConfigureEncoder(MediaCodec.CodecException e) {
            super(e);
        }
    }

    /**
     * Does nothing when already recording or when projection is null, and returns the current
     * flag: true if already running, false for a null projection. dm is changed in place by
     * scaleMetrics, so the caller's object ends up holding the scaled size. Configuration failures
     * throw UnableToStartRecording and leave recording false.
     */
    public boolean start(MediaProjection projection, DisplayMetrics dm, long durationUsec) throws UnableToStartRecording {
        if (!recording && projection != null) {
            dm = scaleMetrics(dm);
            try {
                configureEncoder(dm, durationUsec);
            } catch (IOException | ZalnomexCircularRecorder.UnableToConfigureEncoder e) {
                throw new UnableToStartRecording(e);
            }
            if (encoder == null) {
                throw new UnableToStartRecording("encoder == null");
            }

            // createInputSurface already ran in configureEncoder between configure and start, as
            // MediaCodec requires. The encoder is started before the display begins drawing into
            // its surface.
            encoder.start();
            virtualDisplay = createVirtualDisplay(projection, dm, inputSurface);
            recording = true;
        }
        return recording;
    }

    private DisplayMetrics scaleMetrics(DisplayMetrics dm) {
        // ResolutionScaler.scaleToLimit supplies the new width and height; densityDpi is left
        // unchanged.
        Dimensions size = ResolutionScaler.scaleToLimit(dm.widthPixels, dm.heightPixels);
        dm.heightPixels = size.height;
        dm.widthPixels = size.width;
        return dm;
    }

    public void stop() {
        if (recording) {
            // The display is released first, so nothing renders into the surface while the encoder
            // is stopped and released.
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }

            if (encoder != null) {
                encoder.stop();
                encoder.release();
                // The cache path registered in configureEncoder is released together with the
                // encoder.
                RecordingRegistry.unregister(cachePath);
                encoder = null;
            }

            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }

            recording = false;
        }
    }

    /**
     * Returns false if still recording, if nothing was recorded, or if the buffer yields no
     * starting index. Once muxing has begun it returns true unless an IOException occurs. Samples
     * are written in buffer order, from getFirstIndex(30) until getNextIndex returns a negative
     * index.
     */
    public boolean saveToFile(String path) {
        boolean result = false;
        if (!recording && frameBuffer != null && outputFormat != null) {
            int index = frameBuffer.getFirstIndex(30);
            if (index < 0) {
                Logger.d("ZalnomexCircularRecorder", "Unable to get first index");
            } else {
                result = true;
                MediaMuxer mediaMuxer = null;
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                try {
                    mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    int trackIndex = mediaMuxer.addTrack(outputFormat);
                    mediaMuxer.start();
                    do {
                        // getBuffer is handed bufferInfo for the sample at index, and the same
                        // object then goes to writeSampleData with that sample's size, flags and
                        // timestamp.
                        ByteBuffer data = frameBuffer.getBuffer(index, bufferInfo);
                        mediaMuxer.writeSampleData(trackIndex, data, bufferInfo);

                        index = frameBuffer.getNextIndex(index);
                    } while (index >= 0);

                } catch (IOException e) {
                    result = false;
                    ErrorReporter.fail(e);
                } finally {
                    // The muxer is stopped and released even after a write failure, so the output
                    // file is not left open.
                    if (mediaMuxer != null) {
                        mediaMuxer.stop();
                        mediaMuxer.release();
                    }
                }
            }
        }
        return result;
    }

    private void configureEncoder(DisplayMetrics dm, long durationUsec) throws IOException, UnableToConfigureEncoder {
        // One derived value serves both as the first CircularBuffer argument and as the bit rate.
        // For 720x1280 it is 921600 × 6.07, about 5,594,112.
        int v = (int) (dm.widthPixels * dm.heightPixels * 6.07f);

        frameBuffer = new CircularBuffer(v, 30, 30, durationUsec);

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", dm.widthPixels, dm.heightPixels);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        format.setInteger(MediaFormat.KEY_BIT_RATE, v);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The keyframe interval is in seconds, so at 30 fps roughly every 30th frame is a sync
        // frame.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType("video/avc");
        // The callback is set before configure, as MediaCodec's asynchronous mode requires. Input
        // comes from the surface, so onInputBufferAvailable has nothing to do.
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {

            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo bufferInfo) {
                ByteBuffer encodedData = codec.getOutputBuffer(index);
                if (encodedData == null) {
                    throw new RuntimeException("getOutputBuffer " + index + " was null");
                }

                // Codec config buffers are not stored as samples; their data reaches the muxer
                // through the format delivered by onOutputFormatChanged.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    // Narrows the buffer to the valid bytes, so write sees only this sample.
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);

                    frameBuffer.write(encodedData, bufferInfo.flags, bufferInfo.presentationTimeUs);
                }

                // Every output buffer goes back to the codec, including dropped and empty ones,
                // otherwise the encoder runs out of output buffers.
                codec.releaseOutputBuffer(index, false);
            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {

            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                outputFormat = format;
            }
        });

        Logger.log("ZalnomexCircularRecorder", "screen capture encoder format = " + format);

        // Registered before configure; both the failure path below and stop unregister this path.
        cachePath = RecordingRegistry.register("circular_recorder");

        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (MediaCodec.CodecException e) {
            Logger.log("ZalnomexCircularRecorder",
                    "codec exception happens: ",
                    e.getDiagnosticInfo(),
                    " isRecoverable: ", e.isRecoverable(),
                    " isTransient: ", e.isTransient(),
                    describeCodecError(e));
            // On failure the encoder is released and nulled before UnableToConfigureEncoder is
            // thrown, so start rethrows instead of using a half-configured codec.
            encoder.release();
            encoder = null;
            RecordingRegistry.unregister(cachePath);
            throw new UnableToConfigureEncoder(e);
        }
        outputFormat = encoder.getOutputFormat();
        // Must run after configure and before start; the virtual display draws into this surface.
        inputSurface = encoder.createInputSurface();
    }

    /**
     * getErrorCode exists only from API 23 (M), so older releases get an empty string.
     */
    private String describeCodecError(MediaCodec.CodecException e) {
        String errCode = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            errCode += " errCode: " + e.getErrorCode();
        }
        return errCode;
    }

    private VirtualDisplay createVirtualDisplay(MediaProjection projection, DisplayMetrics dm, Surface surface) {
        // AUTO_MIRROR makes the display mirror the device screen at the scaled size and density;
        // no callback or handler is passed.
        return projection.createVirtualDisplay("ZalnomexCircularRecorder",
                dm.widthPixels, dm.heightPixels, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }


}
