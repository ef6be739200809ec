/*
 * Declares a request for storage permission that runs the given non-null callback once it is
 * granted.
 */
package com.zalnomex.feed.single;

import android.support.annotation.NonNull;

public interface StoragePermissionDelegate {
    void requestPermission(@NonNull Runnable onPermissionGranted);
}
