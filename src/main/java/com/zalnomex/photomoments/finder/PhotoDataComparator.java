package com.zalnomex.photomoments.finder;

import android.content.Context;

import com.zalnomex.photomoments.finder.data.PhotoData;

/**
 * Pairwise tests for time closeness and similarity; only isSimilar takes a Context.
 */
public interface PhotoDataComparator {
    boolean isTimeDistanceAcceptable(PhotoData a, PhotoData b);
    boolean isSimilar(Context context, PhotoData a, PhotoData b);
}
