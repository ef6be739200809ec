package com.zalnomex.framesequence;

import android.os.Process;

/**
 * Runs the wrapped runnable after setting the running thread to the given priority.
 */
public class PrioritizedRunnable implements Runnable {

    private final ThreadPriority priority;
    private final Runnable runnable;

    public PrioritizedRunnable(ThreadPriority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority.getPriority());
        runnable.run();
    }
}
