package com.zalnomex.cache;

import java.io.IOException;

/**
 * The edit of one cache entry.
 */
public final class CacheEditors {

    private CacheEditors() {
    }

    /**
     * Writes an entry through getOutput; commit makes the written file the entry, abort drops it
     * and leaves the entry as it was.
     */
    public interface Editor {
        CacheOutput getOutput() throws IOException;

        void commit() throws IOException;

        void abort();
    }
}
