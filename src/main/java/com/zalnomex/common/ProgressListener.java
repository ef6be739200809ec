/*
 * Callback receiving progress as an int; its scale is not fixed here.
 */
package com.zalnomex.common;

public interface ProgressListener {
    void onProgress(int progress);
}
