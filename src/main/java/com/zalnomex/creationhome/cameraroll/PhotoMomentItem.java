/*
 * Camera roll entry for a photo moment. It keeps the source PhotoMoment for click handling and
 * passes an empty duration string, which PreviewViewHolder sets as the duration text.
 */
package com.zalnomex.creationhome.cameraroll;

import android.net.Uri;

import com.zalnomex.photomoments.model.PhotoMoment;

public class PhotoMomentItem extends CameraRollItem {
    private PhotoMoment photoMoment;

    public PhotoMomentItem(String id, long timeStamp, Uri uri, int rotationDegrees, int iconRes, PhotoMoment photoMoment) {
        super(id, timeStamp, uri, rotationDegrees, iconRes, "");
        this.photoMoment = photoMoment;
    }

    public PhotoMoment getPhotoMoment() {
        return photoMoment;
    }
}
