/*
 * Base for trackers that hold the sink setSink injects; subclasses build event parameters and send
 * them through dispatch.
 */
package com.zalnomex.core.bi.analytics;

import java.util.HashMap;
import java.util.Map;

public class BaseTracker implements SinkAware {

    private AnalyticsSink sink;

    @Override
    public void setSink(AnalyticsSink sink) {
        this.sink = sink;
    }

    protected void trackEvent(final String eventName) {
        dispatch(eventName, new HashMap<>());
    }

    protected void dispatch(final String eventName, final Map<String, String> eventParams) {
        // Requires setSink to have run first, as Analytics.register does.
        sink.track(eventName, eventParams);
    }
}
