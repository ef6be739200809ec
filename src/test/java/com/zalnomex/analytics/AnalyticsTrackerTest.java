/*
 * Checks that a share tracked through the AnalyticsTracker found by Analytics.get reaches a sink
 * added to Analytics.
 */
package com.zalnomex.analytics;

import static org.junit.Assert.assertEquals;

import com.zalnomex.core.bi.analytics.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void aTrackedEventReachesTheRegisteredSink() {
        List<String> events = new ArrayList<>();
        // The sink flattens each event to its name and its channel and mimetype parameters, in the
        // order the events arrive.
        Analytics.addSink((name, params) -> events.add(name + " " + params.get("channel") + " " + params.get("mimetype")));

        // The application registered AnalyticsTrackerImpl for this interface at start.
        Analytics.get(AnalyticsTracker.class).trackShare("facebook", "video/mp4");

        assertEquals("share facebook video/mp4", events.get(0));
    }
}
