/*
 * Forwards each analytics event to Crashlytics Answers as a custom event, after logging it locally
 * through EventLogger under a fixed tag.
 */
package com.zalnomex.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zalnomex.common.EventLogger;
import com.zalnomex.core.bi.analytics.AnalyticsSink;

import java.util.Map;

/**
 * Sends analytics events to Crashlytics Answers.
 */
public class CrashlyticsAnalyticsEngine implements AnalyticsSink {
    private final String tag = "CrashlyticsEngine";

    @Override
    public void track(String eventName, Map<String, String> params) {
        EventLogger.logEvent(tag, eventName, params);
        final CustomEvent event = new CustomEvent(eventName);
        // Every parameter becomes a custom attribute with the same key, so params must be
        // non-null; an empty map sends the bare event.
        for (Map.Entry<String, String> pair : params.entrySet()) {
            event.putCustomAttribute(pair.getKey(), pair.getValue());
        }
        Answers.getInstance().logCustom(event);
    }
}
