/*
 * Picasso transformation that crops each loaded bitmap to a circle through ImageSaver.cropCircle.
 */
package com.zalnomex.commonui.facebook;

import android.graphics.Bitmap;

import com.zalnomex.common.ImageSaver;
import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {

    // Transforms the loaded bitmap.
    @Override
    public Bitmap transform(Bitmap bitmap) {
        return ImageSaver.cropCircle(bitmap);
    }

    // Cache key of this transformation.
    @Override
    public String key() {
        // Every instance returns the same key, so Picasso treats them all as one transformation
        // when caching results.
        return this.getClass().getSimpleName();
    }
}
