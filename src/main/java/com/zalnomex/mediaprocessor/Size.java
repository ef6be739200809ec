/*
 * Immutable width and height pair with value equality; the no-argument form is 0x0, which
 * isValid() rejects like any non-positive side.
 */
package com.zalnomex.mediaprocessor;

public class Size {
    public final int height;
    public final int width;

    public Size() {
        width = 0;
        height = 0;
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only exact Size instances compare equal; subclasses never match.
        if (o == null || getClass() != o.getClass()) return false;

        Size size = (Size) o;

        if (width != size.width) return false;
        if (height != size.height) return false;

        return true;
    }

    /**
     * Example: 1920x1080 hashes to 1920*31+1080 = 60600.
     */
    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "Size={" + width + "x" + height + '}';
    }
}
