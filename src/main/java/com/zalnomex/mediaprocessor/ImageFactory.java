/*
 * Returns a Bitmap for a given timeUs, with initialize and release around it.
 */
package com.zalnomex.mediaprocessor;

import android.graphics.Bitmap;

public interface ImageFactory {

    public void initialize();

    public Bitmap getBitmap(long timeUs);

    public void release();

}
