/*
 * Turns frames rendered onto a FrameSource surface into a GIF. It keeps one pending frame and
 * writes it only when a later frame arrives more than frameDelay milliseconds after it, using that
 * gap as the GIF frame delay. The expected order is getSurface, then start (which opens the
 * writer), then repeated feed calls, then signalEndOfStream to flush the last frame and close the
 * writer, and finally release.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.common.timing.Stopper;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.MediaProcessor;
import com.zalnomex.mediaprocessor.SizeUtils;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.VideoEncoder;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class GifFrameConsumer implements VideoEncoder {
    private static final String TAG = "FrameSequenceConsumer";

    private final GifWriter writer;
    private final FrameSource frameSource;

    private final long frameDelay;
    /**
     * Holds the most recent kept frame until a later frame shows how long it should be displayed.
     */
    private FrameSource.SourceFrame pendingFrame = null;

    private boolean finished;
    private long startTime;

    private int encodedCount = 0;

    public GifFrameConsumer(GifWriter writer, float fps) {
        // Converts the frame rate into a minimum spacing between written frames, in milliseconds.
        this(writer, SizeUtils.getFrameIntervalMs(fps));
    }

    public GifFrameConsumer(GifWriter writer, long frameDelay) {
        // Keeps up to two images buffered when the ImageReader path is used.
        this(writer, frameDelay, new AdaptiveFrameSource(2));
    }

    public GifFrameConsumer(GifWriter writer, long frameDelay, FrameSource frameSource) {
        Logger.d(TAG, "<init>(", frameDelay, ")");


        this.frameSource = frameSource;
        this.writer = writer;

        this.frameDelay = frameDelay;
    }

    @Override
    public Size getSize() {
        return writer.getSize();
    }

    @Override
    public TransformationSurface.OutputTarget getSurface() throws IOException {
        return frameSource.createSurface(getSize());
    }

    @Override
    public void start(Size sourceSize, long startTime) throws IOException {
        Logger.d(TAG, "setup(", startTime, ")");
        this.startTime = startTime;

        writer.open(sourceSize);
    }

    @Override
    public void begin() {
        Logger.d(TAG, "start()");
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    private long getFrameDelay() {
        return frameDelay;
    }

    private Bitmap getPendingBitmap() {
        return pendingFrame.getBitmap();
    }


    private long getPendingTimestamp() {
        return pendingFrame.getTimestamp();
    }

    private void writeGifFrame(Bitmap bitmap, int frameDelay) {
        Stopper s = MediaProcessor.profiler.startSection("GIF_encode");
        encodedCount++;

        writer.writeFrame(bitmap, frameDelay);

        s.stop();
    }

    @Override
    public void feed() throws IOException {
        FrameSource.SourceFrame newFrame = frameSource.acquireFrame();
        if (newFrame == null) {
            return;
        }

        if (pendingFrame == null) {
            pendingFrame = newFrame;
        } else {
            // Frames arriving sooner than the frame delay are dropped
            long delay = TimeUnit.NANOSECONDS.toMillis(newFrame.getTimestamp() - pendingFrame.getTimestamp());
            // Example with frameDelay 100: with a pending frame at 0 ms, a new frame at 50 ms is
            // closed and dropped. A frame at 120 ms writes the pending one with delay 120 and
            // becomes pending itself. A gap exactly equal to frameDelay is also dropped.
            if (delay > getFrameDelay()) {
                writeGifFrame(pendingFrame.getBitmap(), (int) delay);
                // The written frame is closed only after its bitmap is encoded, which frees its
                // buffer for the source.
                pendingFrame.close();
                pendingFrame = newFrame;
            } else {
                newFrame.close();
            }
        }
    }

    @Override
    public void signalEndOfStream() throws IOException {
        Logger.d(TAG, "complete() encoded = ", encodedCount);

        // The last pending frame's delay is startTime, read as microseconds and converted to ms,
        // minus the pending timestamp, read as nanoseconds and converted to ms. With no pending
        // frame, or a result that is not positive, nothing more is written.
        long remains = pendingFrame == null ? 0 : TimeUnit.MICROSECONDS.toMillis(startTime) - TimeUnit.NANOSECONDS.toMillis(getPendingTimestamp());
        if (remains > 0) {
            writeGifFrame(getPendingBitmap(), (int) remains);
        }

        // The writer is closed even when no final frame is written, and after that isDone returns
        // true.
        writer.close();

        markFinished();
    }

    protected void markFinished() {
        this.finished = true;
    }

    @Override
    public void release() {
        Logger.d(TAG, "release()");
        MenuUtils.ifNotNull(frameSource, FrameSource::release);
    }
}
