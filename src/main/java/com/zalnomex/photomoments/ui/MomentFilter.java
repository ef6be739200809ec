/*
 * Enumerates the moment filters, each pairing a stored key with a display label; fromKey maps a
 * key back to its constant.
 */
package com.zalnomex.photomoments.ui;

/**
 * Filters of Moments to load
 */
@Deprecated
public enum MomentFilter {

    /**
     * Declaration order sets the ordinals that the filter popup uses as row ids.
     */
    TIME_30_SEC("time_30_sec", "Time (30sec)"),
    LOCATION_50_METERS("location_50_meters", "Location (50m)");

    private String key;
    private String label;

    MomentFilter(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Does a linear scan over the constants; an unknown or null key yields null rather than a
     * default.
     */
    public static MomentFilter fromKey(String key) {
        for (MomentFilter filter : MomentFilter.values()) {
            if (filter.getKey().equals(key)) {
                return filter;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
