/*
 * VideoEncoder that does no encoding: it takes decoded frames from a LegacyFrameSource and hands
 * one bitmap per requested timestamp to a FrameSink. feed keeps the previous frame and, for each
 * pending timestamp that falls between the previous and current frame times, emits whichever of
 * the two is nearer. signalEndOfStream gives every still-pending timestamp the last frame. The
 * output size comes from the Dimensions unless either field is -1, in which case the size given to
 * start() is used.
 */
package com.zalnomex.frameextractor;

import android.graphics.Bitmap;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.VideoEncoder;
import com.zalnomex.mediaprocessor.gif.FrameSource;
import com.zalnomex.mediaprocessor.gif.LegacyFrameSource;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class FrameExtractorConsumer implements VideoEncoder {

    private final Dimensions params;
    private final FrameSink sink;
    private final CancelCheck canceller;
    /**
     * Microsecond timestamps consumed from the head. feed only ever looks at the head, so entries
     * are served strictly in list order.
     */
    private final Queue<Long> pendingTimestamps;
    private final FrameSource processor;
    /**
     * The previous decoded frame, kept open until the next one arrives so that a timestamp can be
     * matched against the frames on both sides.
     */
    private FrameSource.SourceFrame lastFrame = null;
    /**
     * Decoder size recorded by start(); null until start() is called.
     */
    private Size size;

    public FrameExtractorConsumer(Dimensions params, List<Long> timestamps, FrameSink sink, CancelCheck canceller) {
        this.params = params;
        pendingTimestamps = new LinkedList<>(timestamps);
        this.sink = sink;
        this.canceller = canceller;
        processor = new LegacyFrameSource();
    }

    @Override
    public Size getSize() {
        // A -1 in either field falls back to the size given to start(); for example,
        // Dimensions(320, -1) still uses the decoder size.
        return params.width != -1 && params.height != -1 ? new Size(params.width, params.height) : size;
    }

    @Override
    public void start(Size size, long bitrate) throws IOException {
        this.size = size;
    }

    @Override
    public TransformationSurface.OutputTarget getSurface() throws IOException {
        // The surface is created at getSize(), so when a -1 dimension is given, start() must run
        // before this.
        return processor.createSurface(getSize());
    }

    @Override
    public void begin() {
        Logger.debug("FrameExtractorConsumer", "start()");
    }

    @Override
    public boolean isDone() {
        // Also true once cancellation is reported, which lets the processor stop early.
        return pendingTimestamps.isEmpty() || canceller.isCancelled();
    }

    @Override
    public void feed() throws IOException {
        if (isDone()) {
            return;
        }

        // acquireFrame may return null, and then nothing changes this round.
        FrameSource.SourceFrame frame = processor.acquireFrame();
        if (frame != null) {
            if (lastFrame != null) {
                // Hand out pending timestamps while they fall at or before the current frame
                boolean processed;
                // The loop repeats only while a timestamp was handed out, so several requests
                // between the same two frames are all served in one call.
                do {
                    // The microsecond request is converted to nanoseconds to compare with frame
                    // times; 1500000 µs becomes 1500000000.
                    long timestamp = TimeUnit.MICROSECONDS.toNanos(pendingTimestamps.peek());
                    if (timestamp >= lastFrame.getTimestamp() && timestamp <= frame.getTimestamp()) {
                        processed = true;
                        // Example: with frames at 1.00 s and 1.04 s and a request at 1.01 s, the
                        // previous frame is 0.01 s away and the current one 0.03 s, so the
                        // previous bitmap goes out. Ties also go to the previous frame.
                        if (Math.abs(timestamp - lastFrame.getTimestamp()) <= Math.abs(timestamp - frame.getTimestamp())) {
                            Logger.debug("FrameExtractorConsumer", "feed() send last image");
                            sink.onFrame(pendingTimestamps.poll(), lastFrame.getBitmap());
                        } else {
                            Logger.debug("FrameExtractorConsumer", "feed() send image");
                            sink.onFrame(pendingTimestamps.poll(), frame.getBitmap());
                        }
                    } else if (timestamp <= lastFrame.getTimestamp()) {
                        // A request already behind the previous frame, such as one before the
                        // first decoded frame, receives the previous frame.
                        processed = true;
                        Logger.debug("FrameExtractorConsumer", "feed() send last image as it passed");
                        sink.onFrame(pendingTimestamps.poll(), lastFrame.getBitmap());
                    } else if (timestamp > frame.getTimestamp()) {
                        // The request lies beyond the current frame, so matching stops and waits
                        // for later frames.
                        processed = false;
                        Logger.debug("FrameExtractorConsumer", "feed() continue");
                    } else {
                        processed = false;
                        ErrorReporter.report(new UnsupportedOperationException("Unreachable state: " +
                                lastFrame.getTimestamp() + " " + timestamp + " " + frame.getTimestamp()));
                    }
                } while (processed && !pendingTimestamps.isEmpty());

                // No pending timestamp can still match the previous frame now, so it is closed and
                // the current frame takes its place.
                lastFrame.close();
                lastFrame = frame;
            } else {
                // The first frame has nothing before it to compare with, so it is only kept.
                lastFrame = frame;
            }
        }
    }

    @Override
    public void signalEndOfStream() throws IOException {
        Logger.debug("FrameExtractorConsumer", "complete()");

        // Requests past the last decoded frame all receive its bitmap; requests at 5 s and 6 s
        // with the stream ending at 4.9 s both get the 4.9 s frame. If no frame was ever decoded,
        // nothing is emitted for them.
        if (!pendingTimestamps.isEmpty() && lastFrame != null) {
            Bitmap bitmap = lastFrame.getBitmap();
            while (!pendingTimestamps.isEmpty()) {
                sink.onFrame(pendingTimestamps.poll(), bitmap);
            }
        }
        if (lastFrame != null) {
            lastFrame.close();
        }
        // Clearing makes isDone true, so any later feed call returns at once.
        pendingTimestamps.clear();
    }

    @Override
    public void release() {
        Logger.debug("FrameExtractorConsumer", "release()");
        // Releases only the frame source, since lastFrame is closed in signalEndOfStream.
        MenuUtils.releaseQuietly(processor, FrameSource::release);
    }

    /**
     * Polled from isDone, where true stops any further frame matching.
     */
    public interface CancelCheck {
        boolean isCancelled();
    }

    /**
     * Receives the requested microsecond timestamp, not the chosen frame's own time, together with
     * the chosen bitmap.
     */
    public interface FrameSink {
        void onFrame(long timestamp, Bitmap bitmap);
    }
}
