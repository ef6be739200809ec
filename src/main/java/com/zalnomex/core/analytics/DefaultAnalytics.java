/*
 * Turns each Analytics event into a named BaseTracker event. Events without data go through the
 * inherited one-argument trackEvent. Events with data pass dispatch a map of string parameters.
 */
package com.zalnomex.core.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zalnomex.core.bi.analytics.BaseTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DefaultAnalytics extends BaseTracker implements Analytics {

    @Override
    public void trackSignOut() {
        trackEvent("sign_out");
    }

    @Override
    public void trackVerifyAccountClicked() {
        trackEvent("verify_account_clicked");
    }

    @Override
    public void trackSettingsClosed() {
        trackEvent("settings_closed");
    }

    @Override
    public void trackOpenUrl(String pageName, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("page", pageName);
        params.put("url", url);
        dispatch("open_url", params);
    }

    @Override
    public void trackEvent(Context context, String[] details) {
        Map<String, String> params = new HashMap<>();
        params.put("category", details[0]);
        // The first element becomes the category and the rest are joined with spaces. For example,
        // {"share", "copy", "link"} gives category "share" and action "copy link". A one-element
        // array gives an empty action, and an empty array fails at details[0].
        params.put("action", TextUtils.join(" ", Arrays.asList(details).subList(1, details.length)));
        dispatch("event", params);
    }

    @Override
    public void trackPlaybackFailed(String gfyName) {
        Map<String, String> params = new HashMap<>();
        params.put("gfy_name", gfyName);
        dispatch("playback_failed", params);
    }
}
