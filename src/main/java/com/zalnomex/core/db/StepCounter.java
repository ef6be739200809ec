/*
 * Yields successive integers one step from the start value: StepCounter(5, false) gives 4, 3, 2.
 */
package com.zalnomex.core.db;

class StepCounter {
    private final boolean ascending;
    private int count;

    StepCounter(int startValue, boolean ascending) {
        this.count = startValue;
        this.ascending = ascending;
    }

    int next() {
        count += ascending ? 1 : -1;
        return count;
    }
}
