/*
 * Callback for taps on camera roll entries: videos by URI string, photo moments by model.
 */
package com.zalnomex.creationhome.cameraroll;

import com.zalnomex.photomoments.model.PhotoMoment;

public interface CameraRollClickListener {

    void onVideoClicked(String imageUri);

    void onPhotoMomentClicked(PhotoMoment photoMoment);

}
