/*
 * Pairwise checks on two photos' metadata: closeness in time, and similarity, which needs a
 * Context.
 */
package com.zalnomex.photomoments.finder;

import android.content.Context;

import com.zalnomex.photomoments.finder.data.PhotoMetadata;

public interface PhotoDataComparator {
    boolean isTimeDistanceAcceptable(PhotoMetadata a, PhotoMetadata b);
    boolean isSimilar(Context context, PhotoMetadata a, PhotoMetadata b);
}
