package com.zalnomex.core.creation.pojo;

/**
 * A text drawn over the video: top-left corner (x, y) and font height in video pixels, duration in
 * seconds.
 */
public class Caption {
    public String text;
    public int x;
    public int y;
    public float duration;
    public int fontHeight;

    public Caption() {
    }

    public Caption(String text, int x, int y, float duration, int fontHeight) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.duration = duration;
        this.fontHeight = fontHeight;
    }

    @Override
    public String toString() {
        return "Caption{text='" + text + "', x=" + x + ", y=" + y + ", duration=" + duration + ", fontHeight=" + fontHeight + "}";
    }
}
