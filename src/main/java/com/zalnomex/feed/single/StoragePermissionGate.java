package com.zalnomex.feed.single;

/**
 * ZalnomexDownloadDelegate calls this only when storage permission is not yet granted.
 */
public interface StoragePermissionGate {

    public void runWhenPermitted(Runnable runnable);
}
