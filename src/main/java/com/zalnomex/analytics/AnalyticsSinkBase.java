package com.zalnomex.analytics;

import com.zalnomex.core.bi.analytics.BaseTracker;

/**
 * base support class for analytics sink.
 */
public class AnalyticsSinkBase extends BaseTracker implements AnalyticsSink {}
