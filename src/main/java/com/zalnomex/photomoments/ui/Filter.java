/*
 * Lists the two filter options, each pairing a lookup key with the label shown in the panel and
 * its dropdown.
 */
package com.zalnomex.photomoments.ui;

@Deprecated
public enum Filter {
    TIME_30_SEC("time_30_sec", "Time (30sec)"),
    LOCATION_50_METERS("location_50_meters", "Location (50m)");

    private String value;
    private String label;

    Filter(String filterValue, String filterLabel) {
        value = filterValue;
        label = filterLabel;
    }

    /**
     * Linear scan over values(); an unknown or null key returns null instead of throwing.
     */
    public static Filter fromValue(String value) {
        for (Filter v: values()) {
            if (v.getValue().equals(value)) {
                return v;
            }
        }

        return null;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
