package com.zalnomex.core.bi.analytics;

/**
 * Base of the logger interfaces; like a tracker, an implementation can be registered with
 * Analytics.
 */
public interface BILogger extends SinkAware {
}
