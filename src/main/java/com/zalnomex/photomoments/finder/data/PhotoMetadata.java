/*
 * Mutable holder for one MediaStore image row, filled by setters while the cursor is read and then
 * read by the comparators and the finder. Equality and hashing use only the id, so two instances
 * with the same id are equal even if their other fields differ.
 */
package com.zalnomex.photomoments.finder.data;

public class PhotoMetadata {

    private long id;
    private String path;
    private String displayName;
    private long size;
    private int orientation;
    private int width;
    private int height;
    /**
     * Milliseconds since the epoch, as MediaStore stores DATE_TAKEN; the comparators use the
     * absolute difference between two photos.
     */
    private long dateTaken;
    /**
     * Latitude and longitude both 0 are read as no location by the comparisons.
     */
    private double latitude;
    private double longitude;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhotoMetadata that = (PhotoMetadata) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, which gives the same
        // result as Long.hashCode; for example, id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
