/*
 * Stateless helpers that the comparators combine; each one only reads PhotoMetadata fields.
 */
package com.zalnomex.photomoments.finder;

import android.location.Location;

import com.zalnomex.photomoments.finder.data.PhotoMetadata;

public class PhotoComparisons {

    public static boolean hasNoLocation(PhotoMetadata photo) {
        // Exactly 0/0 is treated as no location, so a photo really taken at that point is also
        // passed over.
        return photo.getLatitude() == 0 && photo.getLongitude() == 0;
    }

    public static float distanceBetween(PhotoMetadata photoA, PhotoMetadata photoB) {
        Location locationA = new Location("");
        locationA.setLatitude(photoA.getLatitude());
        locationA.setLongitude(photoA.getLongitude());

        Location locationB = new Location("");
        locationB.setLatitude(photoB.getLatitude());
        locationB.setLongitude(photoB.getLongitude());

        // distanceTo returns an approximate distance in meters, which the comparator checks
        // against its meter limit.
        return locationA.distanceTo(locationB);
    }

    public static long timeDifference(PhotoMetadata photo1, PhotoMetadata photo2) {
        // The absolute value makes the result independent of argument order; for example, 1000 and
        // 61000 give 60000 either way round.
        return Math.abs(photo1.getDateTaken() - photo2.getDateTaken());
    }

    public static boolean sameOrientation(PhotoMetadata photo1, PhotoMetadata photo2) {
        return photo1.getOrientation() == photo2.getOrientation();
    }

    public static boolean sameDimensions(PhotoMetadata photo1, PhotoMetadata photo2) {
        return photo1.getWidth() == photo2.getWidth() && photo1.getHeight() == photo2.getHeight();
    }
}
