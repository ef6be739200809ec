package com.zalnomex.mediaprocessor;

import java.util.Locale;

/**
 * Rectangle in GL pixel coordinates: the y axis points up, so top is greater than bottom. Example:
 * a full 1280x720 frame is GLRect(0, 0, 1280, 720).
 */
public class GLRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public GLRect(int left, int bottom, int right, int top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return top - bottom;
    }

    public float centerX() {
        return (left + right) / 2f;
    }

    public float centerY() {
        return (bottom + top) / 2f;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "GLRect(%d, %d, %d, %d)", left, bottom, right, top);
    }
}
