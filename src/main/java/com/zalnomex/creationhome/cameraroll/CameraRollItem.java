/*
 * Holds one cell's values: the constructor sets every field and the class offers only getters, so
 * an item never changes once built.
 */
package com.zalnomex.creationhome.cameraroll;

import android.net.Uri;

/**
 * One camera-roll cell: id, time it was taken, thumbnail uri with its rotation, type icon and a
 * duration label.
 */
public class CameraRollItem {
    private String id;
    private long timeStamp;
    private Uri uri;
    /**
     * Turn to apply to the thumbnail at uri; stored as given, with no check on its range.
     */
    private int rotationDegrees;
    private int iconRes;
    /**
     * Shown as given; this class neither formats nor parses it.
     */
    private String durationString;

    public CameraRollItem(String id, long timeStamp, Uri uri, int rotationDegrees, int iconRes, String durationString) {
        this.id = id;
        this.timeStamp = timeStamp;
        this.uri = uri;
        this.rotationDegrees = rotationDegrees;
        this.iconRes = iconRes;
        this.durationString = durationString;
    }

    public String getId() {
        return id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Uri getUri() {
        return uri;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDurationString() {
        return durationString;
    }
}
