/*
 * Immutable summary of a moment's cover thumbnail: its hash, the thumbnail's own width and height,
 * an orientation and a file path. The finder caches it per photo id and copies its fields into
 * each PhotoMoment.
 */
package com.zalnomex.photomoments.finder.data;

public class ImageInfo {

    private int hash;
    private int width;
    private int height;
    private int orientation;
    private String path;

    public ImageInfo(int hash, int width, int height, int orientation, String path) {
        this.hash = hash;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.path = path;
    }

    public int getHash() {
        return hash;
    }

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }
}
