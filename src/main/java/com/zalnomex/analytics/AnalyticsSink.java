package com.zalnomex.analytics;

import com.zalnomex.core.bi.analytics.SinkAware;

/**
 * Marker interface for analytics sinks.
 */
public interface AnalyticsSink extends SinkAware {
}
