/*
 * Keeps a call count and a nanosecond total for one named section in atomic counters, so Stoppers
 * on several threads can record at the same time.
 */
package com.zalnomex.common.timing;

import com.zalnomex.common.utils.AppUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Section {

    private AtomicInteger calls = new AtomicInteger();
    private AtomicLong totalNanos = new AtomicLong();
    private final String name;

    Section(String name) {
        this.name = name;
    }

    void record(long nanos) {
        calls.incrementAndGet();
        totalNanos.addAndGet(nanos);
    }

    long getTotalMillis() {
        return TimeUnit.NANOSECONDS.toMillis(totalNanos.longValue());
    }

    @Override
    public String toString() {
        // The average divides the whole-millisecond total by the call count, so 2.9 ms spread over
        // 2 calls shows as 1 ms.
        return "Section: " + name + " calls: " + calls + " avg: " + AppUtils.formatMillis((long) ((float)getTotalMillis() / calls.intValue())) + " total: " + AppUtils.formatMillis(getTotalMillis()) + ";";
    }
}
