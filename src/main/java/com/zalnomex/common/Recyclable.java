package com.zalnomex.common;

/**
 * Something holding resources (bitmaps, running work) that its owner frees at once, before it is
 * garbage collected.
 */
public interface Recyclable {
    void recycle();
}
