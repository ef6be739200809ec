package com.zalnomex.commonui.facebook;

import android.graphics.Bitmap;

import com.zalnomex.common.ImageSaver;
import com.squareup.picasso.ad;

public class CircleCropTransformation implements ad {

    // Transforms the loaded bitmap.
    @Override
    public Bitmap a(Bitmap bitmap) {
        return ImageSaver.cropCircle(bitmap);
    }

    // Cache key of this transformation.
    @Override
    public String a() {
        // The key is the class name, the same for every instance, so all results of this crop
        // share one cache identity.
        return this.getClass().getSimpleName();
    }
}
