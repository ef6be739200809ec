/*
 * Immutable width and height pair, where FrameRequest uses -1, -1 to mean source size.
 */
package com.zalnomex.frameextractor;

public class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
