/*
 * Chains action additions into one IntentFilter; build hands back that same instance each time.
 */
package com.zalnomex.common;

import android.content.IntentFilter;

public class IntentFilterBuilder {
    private final IntentFilter filter = new IntentFilter();

    public IntentFilterBuilder addAction(String action) {
        filter.addAction(action);
        return this;
    }

    public IntentFilter build() {
        return filter;
    }
}
