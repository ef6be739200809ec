/*
 * Immutable, JSON-serialisable copy of the four edges of an android.graphics.Rect, which rect()
 * turns back into a Rect.
 */
package com.zalnomex.reencoding;

import android.graphics.Rect;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class which mirrors android.Rect
 */
public class InternalRect {
    @JsonProperty("top")
    public final int top;
    @JsonProperty("left")
    public final int left;
    @JsonProperty("bottom")
    public final int bottom;
    @JsonProperty("right")
    public final int right;

    @JsonCreator
    public InternalRect(@JsonProperty("top") int top,
                        @JsonProperty("left") int left,
                        @JsonProperty("bottom") int bottom,
                        @JsonProperty("right") int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Edges are copied by name, so the order of the JSON constructor's arguments doesn't matter
     * here.
     */
    public InternalRect(Rect rect) {
        top = rect.top;
        left = rect.left;
        right = rect.right;
        bottom = rect.bottom;
    }

    @JsonIgnore
    public Rect rect() {
        // Rect takes left, top, right, bottom, which is a different order from the JSON
        // constructor's top, left, bottom, right.
        return new Rect(left, top, right, bottom);
    }

    /**
     * No clamping is done: left 10 and right 110 give 100, and inverted edges give a negative
     * value.
     */
    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }
}
