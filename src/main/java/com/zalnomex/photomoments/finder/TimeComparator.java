/*
 * Decides whether two photos form a time moment: they need the same orientation and pixel
 * dimensions and a capture gap no larger than the configured limit; location plays no part.
 */
package com.zalnomex.photomoments.finder;

import static com.zalnomex.photomoments.finder.PhotoComparisons.sameDimensions;
import static com.zalnomex.photomoments.finder.PhotoComparisons.sameOrientation;
import static com.zalnomex.photomoments.finder.PhotoComparisons.timeDifference;

import android.content.Context;

import com.zalnomex.photomoments.finder.data.PhotoMetadata;

public class TimeComparator implements PhotoComparator {

    private long timeLimitMillis;

    public TimeComparator(long timeLimitMillis) {
        this.timeLimitMillis = timeLimitMillis;
    }


    @Override
    public boolean matches(Context context, PhotoMetadata photo1, PhotoMetadata photo2) {

        boolean matches = sameOrientation(photo1, photo2) && sameDimensions(photo1, photo2);

        // The time check is repeated here so that matches gives a complete answer even when called
        // without a prior withinTimeLimit call.
        return matches && withinTimeLimit(photo1, photo2);
    }

    @Override
    public boolean withinTimeLimit(PhotoMetadata photo1, PhotoMetadata photo2) {
        return timeDifference(photo1, photo2) <= timeLimitMillis;
    }
}
