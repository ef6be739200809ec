/*
 * Contract for pairing two photos into a moment: matches is the full test, and withinTimeLimit
 * checks only the time gap.
 */
package com.zalnomex.photomoments.finder;

import android.content.Context;

import com.zalnomex.photomoments.finder.data.PhotoMetadata;

public interface PhotoComparator {

    boolean matches(Context context, PhotoMetadata photo1, PhotoMetadata photo2);

    boolean withinTimeLimit(PhotoMetadata photo1, PhotoMetadata photo2);
}
