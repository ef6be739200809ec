/*
 * Width and height pair built from explicit ints, a legacy Camera.Size or an android.util.Size.
 * There are no setters, and a null source size leaves both dimensions at 0. Value-based equals and
 * hashCode let Arrays.equals compare CameraSize arrays by content, which chooseBestSize uses to
 * compare its two size lists.
 */
package com.zalnomex.creation.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.util.Size;

public class CameraSize {
    private int width = 0;
    private int height = 0;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }


    /**
     * A null size leaves the object as 0x0 rather than throwing.
     */
    public CameraSize(Camera.Size size) {
        if (size != null) {
            this.width = size.width;
            this.height = size.height;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraSize(Size size) {
        if (size != null) {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }


    /**
     * A null input gives an empty array. Otherwise the elements are converted in the same order,
     * and null elements become 0x0 sizes.
     */
    public static CameraSize[] toCameraSizes(Size[] sizes) {
        CameraSize[] cameraSizes;
        if (sizes == null) {
            cameraSizes = new CameraSize[0];
        } else {
            cameraSizes = new CameraSize[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                cameraSizes[i] = new CameraSize(sizes[i]);
            }
        }
        return cameraSizes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CameraSize that = (CameraSize) o;

        if (width != that.width) return false;
        return height == that.height;

    }

    @Override
    public int hashCode() {
        // Example: 1920x1080 hashes to 31 * 1920 + 1080 = 60600.
        int result = width;
        result = 31 * result + height;
        return result;
    }
}
