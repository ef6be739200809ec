/*
 * Chains puts into one ContentValues, such as a row for a database insert, and returns it from
 * build.
 */
package com.zalnomex.common;

import android.content.ContentValues;

public class ContentValuesBuilder {
    private final ContentValues values = new ContentValues();

    public ContentValuesBuilder put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Boxed types let a null be stored as a null column value.
     */
    public ContentValuesBuilder put(String key, Integer value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder put(String key, Long value) {
        values.put(key, value);
        return this;
    }

    /**
     * Returns the same object each time, not a copy.
     */
    public ContentValues build() {
        return values;
    }
}
