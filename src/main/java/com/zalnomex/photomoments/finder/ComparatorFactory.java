/*
 * Maps a type string to a configured PhotoComparator. The location type allows 50 meters and
 * 604,800,000 ms (seven days). The time type allows 60,000 ms. Any other value, null included,
 * throws IllegalArgumentException.
 */
package com.zalnomex.photomoments.finder;

public class ComparatorFactory {

    public static PhotoComparator create(String type) {

        PhotoComparator comparator;

        if ("location_50_meters".equals(type)) {
            comparator = new LocationComparator(50, 7 * 24 * 3600 * 1000);
        } else if ("time_30_sec".equals(type)) {
            comparator = new TimeComparator(60 * 1000);
        } else {
            throw new IllegalArgumentException("Photos comparator not implemented for this type: " + type);
        }

        return comparator;
    }
}
