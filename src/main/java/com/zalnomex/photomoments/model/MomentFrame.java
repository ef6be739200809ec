package com.zalnomex.photomoments.model;

/**
 * One photo of a moment. Stored as JSON (Gson) in the moments table, so the fields are its form.
 */
public class MomentFrame {

    private long id;
    private String path;
    private int width;
    private int height;
    private int orientation;

    public MomentFrame(long id, String path, int width, int height, int orientation) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
