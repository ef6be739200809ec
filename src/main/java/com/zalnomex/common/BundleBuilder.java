/*
 * Fluent wrapper that fills one Bundle key by key and returns it from build.
 */
package com.zalnomex.common;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    /**
     * Writing the same key twice keeps the last value.
     */
    public BundleBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        return put(key, value);
    }

    /**
     * Returns the builder's own Bundle, not a copy, so puts after build still change the returned
     * Bundle.
     */
    public Bundle build() {
        return bundle;
    }
}
