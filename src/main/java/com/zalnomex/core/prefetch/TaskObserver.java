package com.zalnomex.core.prefetch;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * The owner's actions on an item: delete it, or make it private or public, each returned task
 * being the undo of the change.
 */
public interface TaskObserver {
    Runnable makePrivate(Zalnomex zalnomex, long taskDelay);

    void delete(Zalnomex zalnomex);

    Runnable makePublic(Zalnomex zalnomex, long taskDelay);
}
