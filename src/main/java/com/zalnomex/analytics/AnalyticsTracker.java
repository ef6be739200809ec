/*
 * Declares the app's analytics events, one method per event, and the fullscreen actions that can
 * be reported. It extends SinkAware, so implementations also take on that sink contract.
 */
package com.zalnomex.analytics;

import android.content.Context;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.SinkAware;

/**
 * Analytics events tracked by the app.
 */
public interface AnalyticsTracker extends SinkAware {
    /**
     * Each constant holds the lowercase string that is reported as the fullscreen action value,
     * read through getValue.
     */
    enum FullscreenAction {
        OPEN("open"), SWIPE("swipe");

        String value;

        String getValue() {
            return value;
        }

        FullscreenAction(String value) {
            this.value = value;
        }

    }

    void trackAppOpen();

    void logMemoryState(Context context ,String stateDetails, String... details);

    void trackFullscreenView(FullscreenAction action, boolean hasHiddenUiFun);

    void trackOpenPlayStore(String packageName);

    void trackShareAttempt(String gfyId, ChannelSource channelSource, String label, String workflow);

    void trackLocalShareAttempt(String ext, String workflow);

    void trackCreationDialogShown();

    void trackShare(String channel, String mimeType);

    void trackCreationDialogFinished();
}
