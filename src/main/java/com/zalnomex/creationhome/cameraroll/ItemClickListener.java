/*
 * Receives taps on camera roll thumbnails: moments pass their model, videos their file path.
 */
package com.zalnomex.creationhome.cameraroll;

import com.zalnomex.photomoments.model.PhotoMoment;

public interface ItemClickListener {
    void onPhotoMomentClick(PhotoMoment photoMoment);
    void onVideoClick(String path);
}
