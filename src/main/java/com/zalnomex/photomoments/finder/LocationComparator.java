/*
 * Decides whether two photos belong to one location moment: they need the same orientation and
 * pixel dimensions, both must have a location, and they must fall within both the time limit and
 * the distance limit of each other.
 */
package com.zalnomex.photomoments.finder;

import static com.zalnomex.photomoments.finder.PhotoComparisons.distanceBetween;
import static com.zalnomex.photomoments.finder.PhotoComparisons.hasNoLocation;
import static com.zalnomex.photomoments.finder.PhotoComparisons.sameDimensions;
import static com.zalnomex.photomoments.finder.PhotoComparisons.sameOrientation;
import static com.zalnomex.photomoments.finder.PhotoComparisons.timeDifference;

import android.content.Context;

import com.zalnomex.photomoments.finder.data.PhotoMetadata;

public class LocationComparator implements PhotoComparator {

    /**
     * An inclusive upper bound, compared against the meters that distanceTo returns.
     */
    private int distanceLimitMeters;
    private long timeLimitMillis;

    public LocationComparator(int distanceLimitMeters, long timeLimitMillis) {
        this.distanceLimitMeters = distanceLimitMeters;
        this.timeLimitMillis = timeLimitMillis;
    }

    @Override
    public boolean matches(Context context, PhotoMetadata photo1, PhotoMetadata photo2) {

        boolean matches = sameOrientation(photo1, photo2) && sameDimensions(photo1, photo2);

        // Latitude and longitude both 0 count as no location, so such a photo never matches.
        matches &= !hasNoLocation(photo1) && !hasNoLocation(photo2);

        // Distance is checked last, so its Location objects are built only after every other check
        // has passed.
        return matches
                && withinTimeLimit(photo1, photo2)
                && (distanceBetween(photo1, photo2) <= distanceLimitMeters);
    }

    @Override
    public boolean withinTimeLimit(PhotoMetadata photo1, PhotoMetadata photo2) {
        return timeDifference(photo1, photo2) <= timeLimitMillis;
    }
}
