/*
 * Lets a view holder show a camera roll thumbnail for the given Uri.
 */
package com.zalnomex.creationhome;

import android.net.Uri;

public interface CameraRollThumbnailViewHolder {

    void showCameraRollItemThumbnail(Uri uri);
}
