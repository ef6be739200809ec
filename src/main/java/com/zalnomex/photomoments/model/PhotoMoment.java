/*
 * Value object for one found moment. It holds the id, the comparator type that found the moment,
 * the frames in chain order and the cover photo's date taken. It also holds the cover thumbnail's
 * hash, size, orientation and path. Identity rests on the id alone.
 */
package com.zalnomex.photomoments.model;

import java.util.List;

public class PhotoMoment {

    private final String id;
    private final String type;
    private final List<MomentFrame> photos;
    private final Long timestamp;
    private final int hash;
    private int width;
    private int height;
    private int orientation;
    private final String path;

    public PhotoMoment(String id, String type, List<MomentFrame> photos, Long timestamp, int hash, int width, int height, int orientation, String imagePath) {
        this.id = id;
        this.type = type;
        // The list is kept as passed in, so any later change the caller makes to it shows through
        // getPhotos.
        this.photos = photos;
        this.timestamp = timestamp;
        this.hash = hash;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.path = imagePath;
    }

    public List<MomentFrame> getPhotos() {
        return photos;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getHash() {
        return hash;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getCoverPath() {
        // Returns the first frame's original path, not the thumbnail path that getPath returns; an
        // empty frame list would throw here, though the finder always passes at least two frames.
        return photos.get(0).getPath();
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhotoMoment that = (PhotoMoment) o;
        // Null-safe: two moments whose ids are both null are equal.
        if (this.id != null) {
            return id.equals(that.id);
        } else {
            return that.id == null;
        }
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
