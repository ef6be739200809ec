/*
 * Camera roll entry for a device video that carries its file path, which PreviewViewHolder passes
 * to onVideoClick.
 */
package com.zalnomex.creationhome.cameraroll;

import android.net.Uri;

public class VideoItem extends CameraRollItem {

    private String path;

    public VideoItem(String id, long timeStamp, Uri uri, int rotationDegrees, int iconRes, String path, String durationString) {
        super(id, timeStamp, uri, rotationDegrees, iconRes, durationString);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
