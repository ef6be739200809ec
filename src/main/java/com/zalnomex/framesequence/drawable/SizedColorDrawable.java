/*
 * Solid color drawable that reports a fixed intrinsic width and height, where a plain
 * ColorDrawable reports none. When it is the starting drawable of a CrossFadeDrawable, these sizes
 * become that drawable's intrinsic size.
 */
package com.zalnomex.framesequence.drawable;

import android.graphics.drawable.ColorDrawable;

public class SizedColorDrawable extends ColorDrawable {

    private final int width;
    private final int height;

    public SizedColorDrawable(int color, int width, int height) {
        super(color);
        this.width = width;
        this.height = height;
    }


    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }
}
