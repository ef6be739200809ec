/*
 * Callback fired when the first camera roll item changes; the Uri may be null.
 */
package com.zalnomex.creationhome.cameraroll;

import android.net.Uri;
import android.support.annotation.Nullable;

public interface FirstCameraRollItemListener {
    void onFirstCameraRollItemChanged(@Nullable Uri uri);
}
