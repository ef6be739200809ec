/*
 * Receives the newest camera roll item's Uri after each update, or null when the list is empty.
 */
package com.zalnomex.creationhome.cameraroll;

import android.net.Uri;

public interface PreviewUriListener {
    void onPreviewUriChanged(Uri uri);
}
