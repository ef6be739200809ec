/*
 * Process-wide counters of live frame sequences and their total bytes, held in AtomicLong so that
 * updates from several threads are not lost. Each recordAllocation must be matched by a
 * recordRelease with the same byte count for both totals to return to zero.
 */
package com.zalnomex.framesequence.drawable;

import com.zalnomex.common.utils.AppUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class FrameStats {
    public static AtomicLong sequenceCount = new AtomicLong();
    public static AtomicLong byteCount = new AtomicLong();

    public static void recordAllocation(int allocatedBytes) {
        sequenceCount.incrementAndGet();
        byteCount.addAndGet(allocatedBytes);
    }

    public static void recordRelease(int allocatedBytes) {
        sequenceCount.decrementAndGet();
        byteCount.addAndGet(-allocatedBytes);
    }

    public static String describeAllocations() {
        // Locale.US keeps the number format fixed whatever the device locale.
        return String.format(Locale.US, "Allocated %d framesequences for %s memory", sequenceCount.longValue(),
            AppUtils.formatSize(byteCount.longValue()));
    }
}
