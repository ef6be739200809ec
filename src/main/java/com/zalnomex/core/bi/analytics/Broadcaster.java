/*
 * Fan-out sink: each tracked event goes, with the same params map, to every added sink in the
 * order they were added.
 */
package com.zalnomex.core.bi.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Broadcaster implements AnalyticsSink {

    List<AnalyticsSink> sinks = new ArrayList<>();

    void addSink(AnalyticsSink sink) {
        sinks.add(sink);
    }

    @Override
    public void track(String eventName, Map<String, String> params) {
        for (AnalyticsSink s : sinks) {
            s.track(eventName, params);
        }
    }
}
