/*
 * Re-encodes a video with trimming, cropping, a colour effect and stickers, blocking the caller
 * until done. process starts a worker thread running EditTask, which calls editVideo with the
 * parts of a ProcessorConfig. editVideo builds a VideoProducer and a VideoEncoder from the
 * factories and links them through a FrameSyncSurface. renderFrames then pumps frames into the
 * encoder until it reports done. Failures reach the caller as MediaProcessingException, and the
 * static profiler is shared by every edit and reset after each one.
 */
package com.zalnomex.mediaprocessor;

import android.content.Context;
import android.media.CamcorderProfile;

import com.zalnomex.common.timing.Profiler;
import com.zalnomex.common.timing.Stopper;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.mediaprocessor.render.ImageSource;
import com.zalnomex.mediaprocessor.surface.FrameSyncSurface;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MediaProcessor {
    /**
     * Shared by all edits; editVideo's finally block prints its report and resets it after every
     * run.
     */
    public static Profiler profiler = new Profiler().disable();

    public static EditResult process(ProcessorConfig config) throws MediaProcessingException {
        // The edit runs on its own thread; the caller blocks until it is done.
        EditTask task = new EditTask(config);
        Thread thread = new Thread(task, "Video reencoder");
        thread.start();
        try {
            // join also makes the task's result and error fields, written on the worker thread,
            // visible to this thread.
            thread.join();
        } catch (InterruptedException e) {
            throw new ProcessingInterruptedException(e);
        }

        // A failure recorded by the task is rethrown as is; otherwise the task's result is
        // returned.
        if (task.error != null) {
            throw task.error;
        }
        return task.result;
    }

    /**
     * Runs the whole edit on the calling thread and returns the source size, the output size and
     * the trimmed duration in milliseconds.
     */
    private static EditResult editVideo(Context context,
                                        ProducerFactory producerFactory,
                                        ProcessingParams params,
                                        ConsumerFactory consumerFactory,
                                        ProgressListener listener) throws MediaProcessingException {
        // The three resources start as null, so the finally block can tell which were created
        // before a failure.
        VideoProducer source = null;
        VideoEncoder target = null;
        FrameSyncSurface surface = null;
        try {
            source = producerFactory.createProducer();

            target = consumerFactory.createConsumer();
            // Trim range in milliseconds. Example: start 2000 and end 5000 on a 10 s source give a
            // duration of 3000, sent to the encoder as 3000000; -1 for both ends gives the full
            // 10000.
            TimeRange permittedTimeRange = new TimeRange(params.startTime, params.endTime);
            source.prepare(permittedTimeRange);
            // Example: the builder's default inputSize of -1x-1 is not valid, so the decoded
            // source size is used instead.
            Size sourceInputSize = isValidSize(params.inputSize) ? params.inputSize : source.getSize();
            // Without a crop the full input frame is used, which always passes validateCrop.
            GLRect cropRect = getCropRect(params, sourceInputSize);
            validateCrop(sourceInputSize, cropRect);
            // Output matches the crop size. The trim range is in milliseconds and the source
            // duration in microseconds; the duration in milliseconds is multiplied by 1000 for the
            // encoder's microsecond argument.
            target.start(
                    new Size(cropRect.width(), cropRect.height()),
                    permittedTimeRange.getDuration(TimeUnit.MICROSECONDS.toMillis(source.getDuration())) * 1000L
            );

            // Logs the sizes, rotation and effective range, followed by the device's camcorder
            // profiles.
            Logger.debug("MediaProcessor", "editVideoFile ",
                    "source", source.getSize(), " ",
                    "input", sourceInputSize, " ",
                    "params.crop = ", params.cropRect, " ",
                    "output", target.getSize(), " ",
                    "rotation = ", source.getRotation(), " ",
                    "sourceDuration = ", TimeUnit.MICROSECONDS.toMillis(source.getDuration()), " ",
                    "duration = ", permittedTimeRange.getDuration(TimeUnit.MICROSECONDS.toMillis(source.getDuration())), " ",
                    "[s:e] = [", permittedTimeRange.getStart(), ":", permittedTimeRange.getEndOrDefault(TimeUnit.MICROSECONDS.toMillis(source.getDuration())), "] "
            );
            Logger.debug("MediaProcessor", describeProfiles(context));

            // The surface gets the encoder's surface as its output before the encoder begins; the
            // renderer is created afterwards because it asks that output whether it is offscreen.
            surface = new FrameSyncSurface();
            surface.setOutput(target.getSurface());
            target.begin();
            ImageSource imageSource = source.createRenderer(sourceInputSize, surface.getOutput().isOffscreen());
            // The whole MediaEffect is passed, not one of its shaders.
            imageSource.setFragmentShader(params.getMediaEffect());

            surface.setInputRect(imageSource, cropRect);
            // A null or empty sticker list adds no effects.
            if (params.stickers != null && !params.stickers.isEmpty()) {
                surface.addEffects(params.stickers.toArray(new CaptionSticker[params.stickers.size()]));
            }

            // The producer starts only after the render chain is wired.
            source.start();

            Stopper editVideoDataSection = profiler.startSection("editVideoData");
            renderFrames(source, surface, target, params, listener);
            editVideoDataSection.stop();
            // Reports the decoded source size, not the crop or an inputSize override.
            return new EditResult(source.getSize(), target.getSize(), permittedTimeRange.getDuration(TimeUnit.MICROSECONDS.toMillis(source.getDuration())));
        } catch (Throwable th) {
            throw new MediaProcessingException(th);
        } finally {
            // Released in the order surface, source, target; each goes through ifNotNull because
            // it is still null if creation failed before it.
            MenuUtils.ifNotNull(surface, TransformationSurface::release);
            MenuUtils.ifNotNull(source, VideoProducer::release);
            MenuUtils.ifNotNull(target, VideoEncoder::release);
            profiler.printReport("MediaProcessor_prof");
            profiler.reset();
        }
    }

    /**
     * Returns the caller's crop unchanged, or the full frame from (0,0) to (width,height) when
     * none was given.
     */
    private static GLRect getCropRect(ProcessingParams params, Size sourceInputSize) {
        if (params.cropRect == null) {
            return new GLRect(0, 0, sourceInputSize.width, sourceInputSize.height);
        } else {
            return params.cropRect;
        }
    }

    /**
     * Checks each edge against the input bounds: left and bottom at least 0, right at most the
     * width, top at most the height. Example: a 1280x720 input with right 1300 fails with both
     * values in the message.
     */
    private static void validateCrop(Size inputSize, GLRect crop) throws MediaProcessingException {
        if (crop.left < 0) {
            throw new MediaProcessingException("crop.left(" + crop.left + ") should be >= 0");
        }
        if (crop.bottom < 0) {
            throw new MediaProcessingException("crop.bottom(" + crop.bottom + ") should be >= 0");
        }
        if (crop.right > inputSize.width) {
            throw new MediaProcessingException("crop.right(" + crop.right + ") should be <= inputSize.width(" + inputSize.width + ")");
        }
        if (crop.top > inputSize.height) {
            throw new MediaProcessingException("crop.top(" + crop.top + ") should be <= inputSize.height(" + inputSize.height + ")");
        }
    }

    /**
     * Usable only when both sides are positive; null, 0 or the builder default of -1 fall back to
     * the source size.
     */
    private static boolean isValidSize(Size size) {
        return size != null && size.width > 0 && size.height > 0;
    }

    /**
     * Drives decoding, drawing and encoding until the encoder reports done; the progress values
     * come from the producer's render results.
     */
    private static void renderFrames(VideoProducer source, FrameSyncSurface target,
                                     VideoEncoder output, ProcessingParams params, ProgressListener listener) throws IOException {
        Logger.debug("MediaProcessor", "editVideoData(...) >>>");
        // startTime is in milliseconds and seekTo is given microseconds, hence the factor 1000; -1
        // means no trim start and no seek.
        if (params.startTime != -1) {
            Stopper seekSection = profiler.startSection("seek");
            source.seekTo(params.startTime * 1000, 0);
            seekSection.stop();
        }
        // Listeners always receive 0 before any frame.
        listener.onProgress(0);

        int progress;
        boolean completed;
        boolean doRender;

        // Only the encoder ends this loop; the producer completing is passed to the encoder as end
        // of stream rather than breaking out directly.
        while (!output.isDone()) {
            // The decoder is drained only when the producer has no decoded output ready.
            if (!source.isOutputAvailable()) {
                final Stopper drainSection = profiler.startSection("drain");
                source.drainDecoder();
                drainSection.stop();
            }
            // Keeps feeding and rendering while each call yields a frame to draw; a call with
            // nothing to draw returns to the outer loop.
            do {
                Stopper feedSection = profiler.startSection("feed");
                output.feed();
                feedSection.stop();

                Stopper doRenderSection = profiler.startSection("doRender");
                VideoProducer.RenderResult renderResult = source.renderFrame();
                doRenderSection.stop();
                doRender = renderResult.doRender;

                // The frame is drawn with the producer's surface timestamp.
                if (doRender) {
                    Stopper drawSection = profiler.startSection("drawAndSwap");
                    target.drawFrame(renderResult.surfaceTime);
                    drawSection.stop();
                }
                completed = renderResult.completed;
                // Completion may come with or without a frame to draw; either way the encoder is
                // told the stream has ended.
                if (completed) {
                    Stopper completeSection = profiler.startSection("encoder_complete");
                    output.signalEndOfStream();
                    completeSection.stop();
                }

                // Progress is reported only for results that drew a frame or completed.
                if (doRender || completed) {
                    progress = renderResult.progress;
                    listener.onProgress(progress);
                }
                //Keep draw until current frame will be finished
            } while (doRender);
        }

        Logger.debug("MediaProcessor", "editVideoData(...) <<<");
    }

    /**
     * Builds one log line covering eight camcorder quality levels, separated by " | ", each shown
     * as its name followed by WIDTHXHEIGHT, or NO when the device lacks that level.
     */
    private static String describeProfiles(Context context) {
        StringBuilder sb = new StringBuilder();
        appendProfile(sb, CamcorderProfile.QUALITY_LOW, "low");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_HIGH, "high");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_480P, "480p");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_720P, "720p");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_1080P, "1080p");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_CIF, "cif(352x288)");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_QCIF, "qcif(176x144)");
        sb.append(" | ");
        appendProfile(sb, CamcorderProfile.QUALITY_QVGA, "QVGA(320x240)");
        return sb.toString();
    }

    /**
     * hasProfile is asked before get, so a quality the device lacks prints as NO instead of being
     * fetched.
     */
    private static void appendProfile(StringBuilder sb, int quality, String name) {
        if (CamcorderProfile.hasProfile(quality)) {
            CamcorderProfile p = CamcorderProfile.get(quality);
            sb.append(name).append(" ").append(p.videoFrameWidth).append("X").append(p.videoFrameHeight);
        } else {
            sb.append(name).append(" NO");
        }
    }

    /**
     * Receives progress values from renderFrames, starting with 0; ProcessorConfig supplies a
     * no-op listener when none was set.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Carries one edit's input into the worker thread and, after run, its result or its error back
     * to process().
     */
    private static class EditTask implements Runnable {
        private EditResult result;
        private MediaProcessingException error;
        private ProcessorConfig config;

        private EditTask(ProcessorConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            try {
                this.result = editVideo(config.context, config.producerFactory, config.params, config.consumerFactory, config.progressListener);
            } catch (MediaProcessingException e) {
                this.error = e;
            } catch (IllegalStateException e) {
                // Wrapped so that process() can rethrow it as a checked exception.
                this.error = new MediaProcessingException("IllegalStateException happens", e);
            }
        }
    }

    /**
     * Outcome of an edit: decoded source size, encoder output size and trimmed duration in
     * milliseconds.
     */
    public static class EditResult {
        public final Size inputSize;
        public final Size outputSize;
        public final long duration;

        public EditResult(Size inputSize, Size outputSize, long durationMs) {
            this.inputSize = inputSize;
            this.outputSize = outputSize;
            this.duration = durationMs;
        }
    }
}
