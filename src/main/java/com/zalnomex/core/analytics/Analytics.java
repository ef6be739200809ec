package com.zalnomex.core.analytics;

import android.content.Context;

import com.zalnomex.core.bi.analytics.SinkAware;

/**
 * App-wide events of the settings and player screens; get() reaches every implementation
 * registered with core.bi.analytics.Analytics.
 */
public interface Analytics extends SinkAware {

    enum PageType {
        Privacy("privacy"), Terms("terms");

        final String pageName;

        PageType(String pageName) {
            this.pageName = pageName;
        }
    }

    static Analytics get() {
        return com.zalnomex.core.bi.analytics.Analytics.get(Analytics.class);
    }

    /**
     * A null type (an unknown page) gives "unknown".
     */
    static String getPageName(Context context, PageType type) {
        return type == null ? "unknown" : type.pageName;
    }

    void trackSignOut();

    void trackVerifyAccountClicked();

    void trackSettingsClosed();

    void trackOpenUrl(String pageName, String url);

    /**
     * details: the event's category, then its action.
     */
    void trackEvent(Context context, String[] details);

    void trackPlaybackFailed(String gfyName);
}
