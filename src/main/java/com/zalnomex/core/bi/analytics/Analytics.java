/*
 * Static registry routing tracking calls: register points a tracker at the shared broadcaster and
 * files it under its interface class, while get returns that class's single proxy, whose calls
 * reach every tracker filed there.
 */
package com.zalnomex.core.bi.analytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    private static Map<Class, TrackerProxy> proxies = new HashMap<>();
    private static Broadcaster broadcaster = new Broadcaster();

    public static void register(Class trackerClass, SinkAware tracker) {
        TrackerProxy trackerProxy = proxies.get(trackerClass);
        if (trackerProxy == null) {
            trackerProxy = new TrackerProxy(trackerClass);
            proxies.put(trackerClass, trackerProxy);
        }

        tracker.setSink(broadcaster);
        trackerProxy.addTracker(tracker);

    }

    /**
     * Order with register does not matter: either one creates the proxy lazily, and the proxy
     * reads its tracker list on each call.
     */
    public static <T extends SinkAware> T get(final Class<T> trackerClass) {
        TrackerProxy<T> trackerProxy = proxies.get(trackerClass);
        if (trackerProxy == null) {
            trackerProxy = new TrackerProxy<T>(trackerClass);
            proxies.put(trackerClass, trackerProxy);
        }

        return trackerClass.cast(trackerProxy.getProxy());
    }


    public static void addSink(AnalyticsSink sink) {
        broadcaster.addSink(sink);
    }
}
