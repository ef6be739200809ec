/*
 * Plays a fixed number of producers built by one factory one after another so that they act as a
 * single MediaProducer. Only the current producer is set up, configured and started. When its
 * doRender reports completion and it is not the last one, moveToNext makes the following drain
 * release it, add its duration to accumulatedDuration, and set up, configure and start the next
 * one against the remapped cut range. Callers keep the one SwappableMediaSource returned by
 * configure, whose inner source is swapped at each switch. setup and configure must run before the
 * first drain, since switching reads the range, size and wrapper that they store.
 */
package com.zalnomex.mediaprocessor;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.draw.GLMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MergeProducer implements MediaProducer {
    /**
     * Index of the one live producer; it only moves forward, one step per switch.
     */
    private int currentIndex = 0;
    private final MediaProducer[] producers;
    /**
     * Set by doRender and consumed by drain, so the switch to the next producer happens at the
     * start of a drain call rather than inside the render call.
     */
    private boolean moveToNext;
    private SwappableMediaSource wrappedSource;
    /**
     * Kept from configure so that each later producer is configured with the same size and flip as
     * the first.
     */
    private Size size;
    private boolean needAdditionalFlip;
    /**
     * Milliseconds played by producers already finished; each producer's getDuration is divided by
     * 1000 before it is added here.
     */
    private long accumulatedDuration = 0;
    /**
     * Overall cut range; -1 at either end means that end is unbounded, which is what setup()
     * stores.
     */
    private TimeRange timeRange;

    /**
     * All repeatTimes producers are created up front, but only the current one is ever set up.
     * repeatTimes must be at least 1: with 0 the array is empty and every currentProducer call
     * throws ArrayIndexOutOfBoundsException.
     */
    public MergeProducer(ProducerFactory producerFactory,
                         int repeatTimes) {
        producers = new MediaProducer[repeatTimes];
        for (int i = 0; i < repeatTimes; i++) {
            producers[i] = producerFactory.create();
        }
    }

    private MediaProducer currentProducer() {
        return producers[currentIndex];
    }

    /**
     * Compares by identity, so each factory call must return a distinct instance. A producer
     * within which the cut's end falls is the last one played: the next would get a negative,
     * unbounded end.
     */
    private boolean isLastProducer() {
        return currentProducer() == producers[producers.length - 1]
                || (timeRange.getEnd() > 0 && accumulatedDuration + currentProducer().getDuration() / 1000 >= timeRange.getEnd());
    }

    /**
     * These getters delegate to whichever producer is live, so their values can change after a
     * switch.
     */
    @Override
    public int getWidth() {
        return currentProducer().getWidth();
    }

    @Override
    public int getHeight() {
        return currentProducer().getHeight();
    }

    @Override
    public int getRotation() {
        return currentProducer().getRotation();
    }

    @Override
    public Size getSize() {
        return currentProducer().getSize();
    }

    /**
     * No summed total is computed; -1 is returned regardless of how many producers there are.
     */
    @Override
    public long getDuration() {
        return -1;
    }

    /**
     * With -1..-1 the end test in isLastProducer is disabled and currentTimeRange passes -1..-1 to
     * every producer.
     */
    @Override
    public void setup() throws IOException, UnsupportedMediaFormatException {
        this.timeRange = new TimeRange(-1, -1);
        currentProducer().setup();
    }

    @Override
    public void setup(TimeRange timeCutRange) throws IOException, UnsupportedMediaFormatException {
        this.timeRange = timeCutRange;
        currentProducer().setup(currentTimeRange());
    }

    /**
     * Maps the overall cut range into the next producer's local range. A start is dropped once the
     * time already played passes it, otherwise it and the end are shifted back by that time. Example: range
     * 2000..9000 ms with 5000 ms played gives -1..4000.
     */
    private TimeRange currentTimeRange() {
        long start = timeRange.getStart();
        long end = timeRange.getEnd();
        // The test is strict, so a start equal to the time already played becomes 0 rather than
        // -1.
        if (start > 0 && accumulatedDuration > start) {
            start = -1;
        } else if (start > 0) {
            start = start - accumulatedDuration;
        }
        if (end > 0) {
            end = timeRange.getEnd() - accumulatedDuration;
        }
        return new TimeRange(start, end);
    }

    @Override
    public GLMediaSource configure(Size realSize, boolean additionalFlip) {
        // Wrapping lets the caller keep drawing through one object while later producers' sources
        // are swapped in underneath it.
        wrappedSource = new SwappableMediaSource(currentProducer().configure(realSize, additionalFlip));
        this.size = realSize;
        this.needAdditionalFlip = additionalFlip;
        return wrappedSource;
    }

    @Override
    public void start() {
        currentProducer().start();
    }

    @Override
    public boolean isDone() {
        // A non-final producer finishing does not finish the merge; doRender has already turned
        // that into moveToNext.
        return isLastProducer() && currentProducer().isDone();
    }

    @Override
    public void drain() {
        // isLastProducer is checked again because the cut end can make the current producer the
        // last one.
        if (moveToNext && !isLastProducer()) {
            reinitializeWithNext2();
        }
        currentProducer().drain();
    }

    private void reinitializeWithNext2() {
        Logger.debug("MergeProducer", "reinitializeWithNext()");
        // The duration must be added before the index moves and before currentTimeRange runs,
        // otherwise the next producer would get an unshifted range.
        accumulatedDuration += currentProducer().getDuration() / 1000;
        currentProducer().release();

        currentIndex = currentIndex + 1;

        try {
            // drain declares no checked exceptions, so setup failures leave as the unchecked
            // MergeVideoException.
            currentProducer().setup(currentTimeRange());
        } catch (IOException | UnsupportedMediaFormatException e) {
            throw new MergeVideoException(e);
        }

        GLMediaSource source = currentProducer().configure(size, needAdditionalFlip);
        // replaceSource releases the old inner source and reapplies the stored crop, effect and
        // listener to the new one.
        wrappedSource.replaceSource(source);
        currentProducer().start();

        moveToNext = false;
    }

    @Override
    public RenderResult doRender() {
        RenderResult renderResult = currentProducer().doRender();
        if (renderResult.completed && !isLastProducer()) {
            moveToNext = true;
        }
        Logger.debug("MergeProducer", "doRender() ",
                "moveToNext = ", moveToNext, " ",
                "render = ", renderResult.needsDraw, " ",
                "completed = ", renderResult.completed, " ",
                "time = ", renderResult.surfaceTimeNanos, " ",
                "finalComplete = ", renderResult.completed && isLastProducer(), " ",
                "producer = ", currentProducer());
        // Example: 5000 ms already played plus an inner surface time of 1,000,000,000 ns gives
        // 6,000,000,000 ns. Completion is reported only for the last producer.
        return new RenderResult(
                renderResult.needsDraw,
                TimeUnit.MILLISECONDS.toNanos(accumulatedDuration) + renderResult.surfaceTimeNanos,
                progressFor(renderResult.progress),
                renderResult.completed && isLastProducer()
        );
    }

    /**
     * Example: index 1 of 4 producers with inner progress 50 gives 25 + 12.5 = 37.5 before the
     * int cast.
     */
    private int progressFor(int innerProgress) {
        return (int) (100f * ((float) currentIndex / (float) producers.length +
                (float) innerProgress / producers.length / (float) 100));
    }

    @Override
    public void release() {
        currentProducer().release();
    }

    /**
     * Remembers the crop, the media effect and the listeners so that they carry over to each new
     * inner source.
     */
    private class SwappableMediaSource implements GLMediaSource {
        private Size size;
        private GLMediaSource source;
        /**
         * Listeners are held here, not on the inner sources. Each inner source forwards to this
         * list, so a listener registered once keeps firing across switches.
         */
        private List<GlMediaFrameAvailableListener> frameListeners = new ArrayList<>();
        private GLRect crop;
        private MediaEffect mediaEffect;

        public SwappableMediaSource(GLMediaSource source) {
            this.source = source;
            attachSource(this.source);

            // Size is taken from the first source only; getSize keeps returning it after swaps.
            size = this.source.getSize();
        }

        void replaceSource(GLMediaSource source) {
            // The old source is released before the new one is attached.
            this.source.release();
            this.source = source;
            attachSource(this.source);
        }

        private void attachSource(GLMediaSource source) {
            if (crop != null) {
                source.setCrop(crop);
            }

            if (mediaEffect != null) {
                source.applyMediaEffect(mediaEffect);
            }

            // The list is read when a frame arrives, so listeners added after attachment are still
            // notified.
            source.addOnFrameAvailableListener(() -> notifyFrameAvailable());
        }

        private void notifyFrameAvailable() {
            for (GlMediaFrameAvailableListener listener : frameListeners) {
                listener.onFrameAvailable();
            }
        }

        @Override
        public void draw(float[] MVPMatrix, long timestamp) {
            source.draw(MVPMatrix, timestamp);
        }

        @Override
        public void release() {
            source.release();
        }

        @Override
        public void applyMediaEffect(MediaEffect mediaEffect) {
            // Stored so that attachSource can reapply it to sources swapped in later.
            this.mediaEffect = mediaEffect;
            source.applyMediaEffect(mediaEffect);
        }

        @Override
        public Size getSize() {
            return size;
        }

        @Override
        public void updateTexImage() {
            source.updateTexImage();
        }

        @Override
        public void addOnFrameAvailableListener(GlMediaFrameAvailableListener onFrameAvailable) {
            frameListeners.add(onFrameAvailable);
        }

        @Override
        public void setCrop(GLRect cropRect) {
            // Stored like mediaEffect so that the crop survives a swap.
            crop = cropRect;
            source.setCrop(cropRect);
        }
    }

    private class MergeVideoException extends RuntimeException {
        MergeVideoException(Throwable cause) {
            super(cause);
        }
    }
}
