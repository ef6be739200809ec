package com.zalnomex.creationhome.cameraroll;

/**
 * A device video as read from MediaStore: id, date taken, duration in milliseconds and file path.
 */
public class VideoRecord {
    private int id;
    private long dateTaken;
    private int duration;
    private String path;

    public VideoRecord(int id, long dateTaken, int duration, String path) {
        this.id = id;
        this.dateTaken = dateTaken;
        this.duration = duration;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
