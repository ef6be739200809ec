package com.zalnomex.framesequence;

/**
 * A thread priority as android.os.Process takes it.
 */
public class ThreadPriority {

    private final int priority;

    public ThreadPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
