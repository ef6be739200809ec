package com.zalnomex.core.prefetch;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * Reports of an item or its user; the returned task is the report's undo. Implementations may
 * return null instead of a task.
 */
public interface RunnableFactory {
    Runnable reportContent(Zalnomex zalnomex);

    Runnable reportUser(Zalnomex zalnomex, long taskDelay);
}
