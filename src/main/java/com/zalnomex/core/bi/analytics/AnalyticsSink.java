/*
 * Destination for named events with string parameters, fed by the broadcaster.
 */
package com.zalnomex.core.bi.analytics;

import java.util.Map;

public interface AnalyticsSink {
    void track(String eventName, Map<String, String> params);
}
