/*
 * Plays a fixed list of in-memory bitmaps as a video source. Each TimedFrame's timestamp field is
 * treated as how many milliseconds that frame lasts, so the duration is their sum and each frame's
 * presentation time is the sum of the frames before it. Callers must call createRenderer and start
 * before renderFrame. Each renderFrame call then loads the next bitmap into the AnimatedImage
 * renderer and advances a cursor until the list is used up.
 */
package com.zalnomex.mediaprocessor.frames;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.TimeRange;
import com.zalnomex.mediaprocessor.UnsupportedMediaFormatException;
import com.zalnomex.mediaprocessor.VideoProducer;
import com.zalnomex.mediaprocessor.render.AnimatedImage;
import com.zalnomex.mediaprocessor.render.ImageSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FrameSequenceProducer implements VideoProducer {
    private static final String TAG = "FrameSequenceProducer";
    private final List<TimedFrame> frames;
    private AnimatedImage renderer;

    private final long totalDuration;

    /**
     * Both stay -1 until start() sets them to 0, so rendering before start fails on
     * frames.get(-1).
     */
    private int nextFrame = -1;
    private int nextTimestamp = -1;


    public FrameSequenceProducer(List<TimedFrame> frames) {
        this.frames = frames;
        long totalDuration = 0L;
        for (TimedFrame frame : frames) {
            totalDuration += frame.timestamp;
        }
        this.totalDuration = totalDuration;
    }

    /**
     * Width and height come from the first frame only, and an empty list throws here.
     */
    public int getWidth() {
        return frames.get(0).bitmap.getWidth();
    }

    public int getHeight() {
        return frames.get(0).bitmap.getHeight();
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public Size getSize() {
        return new Size(getWidth(), getHeight());
    }

    @Override
    public long getDuration() {
        return totalDuration;
    }

    @Override
    public void prepare(TimeRange timeRange) throws IOException, UnsupportedMediaFormatException {

    }

    @Override
    public ImageSource createRenderer(Size size, boolean reversed) {
        // The renderer is kept so renderFrame can load each bitmap into it, and a later call
        // replaces it.
        this.renderer = new AnimatedImage(size, reversed);
        return this.renderer;
    }

    @Override
    public void start() {
        nextFrame = 0;
        nextTimestamp = 0;
    }

    /**
     * Seeking is not supported, so any call throws.
     */
    @Override
    public void seekTo(long timeUs, int pos) {
        throw new IllegalStateException();
    }

    @Override
    public boolean isOutputAvailable() {
        return nextFrame >= frames.size();
    }

    @Override
    public void drainDecoder() {
        Logger.d(TAG, "drain()");
    }

    @Override
    public RenderResult renderFrame() {
        final RenderResult result;
        // Once every frame is consumed, further calls return a result with no frame, time 0 and
        // 100 for the percentage.
        if (nextFrame >= frames.size()) {
            Logger.d(TAG, "doRender() skip");
            result = new RenderResult(false, 0, 100, false);
        } else {
            Logger.d(TAG, "doRender() nextFrame = ", nextFrame, " nextTimeStamp = ", nextTimestamp);
            renderer.loadBitmap(frames.get(nextFrame).bitmap);
            // Example with three frames of 40 ms each: the first call gives time 0 ns, percentage
            // 1*100/3 = 33 and not last. The third call gives 80 ms converted to nanoseconds, 100
            // and last.
            result = new RenderResult(
                    true,
                    TimeUnit.MILLISECONDS.toNanos(nextTimestamp),
                    (nextFrame + 1) * 100 / frames.size(),
                    isLastFrame());

            // The cursor advances only after the result is built, so the result carries this
            // frame's start time, not its end.
            nextTimestamp += frames.get(nextFrame).timestamp;
            nextFrame += 1;
        }
        return result;
    }

    private boolean isLastFrame() {
        return nextFrame >= frames.size() - 1;
    }

    @Override
    public void release() {

    }
}
