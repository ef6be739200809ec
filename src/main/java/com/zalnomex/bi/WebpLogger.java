package com.zalnomex.bi;

import com.zalnomex.core.bi.analytics.BILogger;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;

public interface WebpLogger extends BILogger {
    /**
     * Reports bad content for one Zalnomex in one StorageType.
     */
    void logBadContent(Zalnomex zalnomex, StorageType mediaType);
}
