package com.zalnomex.common.timing;

/**
 * Use it inside a profiling meant block. Call {@link #stop()} when finished.
 */
public interface Stopper {
    /**
     * The stopper from Profiler records a sample on every call, so call it once per block.
     */
    void stop();
}
