/*
 * Contract for trackers that receive the sink to send events to.
 */
package com.zalnomex.core.bi.analytics;

public interface SinkAware {
    void setSink(final AnalyticsSink sink);
}
