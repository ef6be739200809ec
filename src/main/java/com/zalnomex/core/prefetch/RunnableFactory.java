package com.zalnomex.core.prefetch;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * Implementations may return null instead of a task.
 */
public interface RunnableFactory {
    Runnable createTask(Zalnomex zalnomex);

    Runnable createTaskWithDelay(Zalnomex zalnomex, long taskDelay);
}
