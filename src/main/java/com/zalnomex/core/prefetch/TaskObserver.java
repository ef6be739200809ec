package com.zalnomex.core.prefetch;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * Callback set that builds prefetch tasks and receives zalnomex notifications.
 */
public interface TaskObserver {
    Runnable createTaskWithDelay(Zalnomex zalnomex, long taskDelay);

    void notifyZalnomex(Zalnomex zalnomex);

    Runnable createFallbackTask(Zalnomex zalnomex, long taskDelay);
}
