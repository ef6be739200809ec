/*
 * Trim window in milliseconds where -1 leaves a side open. getStart clamps an open start to 0, and
 * getEndOrDefault falls back to the source length, so getDuration always yields the kept length.
 */
package com.zalnomex.mediaprocessor;

public class TimeRange {
    private final long start;
    private final long end;

    public TimeRange() {
        start = -1;
        end = -1;
    }

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Never true for an open end.
     */
    public boolean isAfterEnd(long currentPosition) {
        return currentPosition > this.end && end != -1;
    }

    /**
     * Both bounds are inclusive, and -1 on either side matches every position.
     */
    public boolean isInRange(long currentPosition) {
        return (this.start == -1 || currentPosition >= this.start) && (this.end == -1 || currentPosition <= this.end);
    }

    public long getStart() {
        return Math.max(this.start, 0);
    }

    public long getEndOrDefault(long defaultDuration) {
        // Any end of 0 or less counts as open.
        return end > 0 ? end : defaultDuration;
    }

    public long getDuration(long sourceDuration) {
        return getEndOrDefault(sourceDuration) - getStart();
    }

    /**
     * @return real duration in range between start and end when start != -1 or end != -1
     */
    public static long computeDuration(long start, long end, long videoDuration) {
        // Needs a positive video duration unless both bounds are positive. Example with a 10000
        // video: 2000..5000 gives 3000, start 2000 alone gives 8000, end 4000 alone gives 4000,
        // and neither gives 10000.
        if (videoDuration <= 0 && (start <= 0 || end <= 0)) {
            throw new IllegalStateException("Can not compute duration for start = " + start + " end = " + end + " duration = " + videoDuration);
        }
        if (start > 0 && end > 0) return end - start;
        if (videoDuration > 0 && start > 0) return videoDuration - start;
        if (videoDuration > 0 && end > 0) return videoDuration - (videoDuration - end);
        if (videoDuration <= 0) {
            throw new UnsupportedOperationException("Unreachable code: start = " + start + " end = " + end + " duration = " + videoDuration);
        }
        return videoDuration;
    }
}
