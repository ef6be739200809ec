package com.zalnomex.picker.category;

/**
 * Helper a picker category hands out with its page; the page releases it when done.
 */
public interface CategoryHelper {
    void release();
}
