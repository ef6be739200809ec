/*
 * Turns each tracked app event into a named event for the inherited BaseTracker. Events without
 * details go through trackEvent. The others build a fresh string map of parameters and pass it,
 * with the event name, to dispatch, so the parameter keys and event names here are what reaches
 * the sinks. Memory-state logging does not go through the tracker: it writes one line to Logger
 * with the app version and the extra details flattened into text.
 */
package com.zalnomex.analytics;

import android.content.Context;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.tracking.TrackingParams;
import com.zalnomex.core.bi.analytics.BaseTracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTrackerImpl extends BaseTracker implements AnalyticsTracker {

    @Override
    public void trackAppOpen() {
        trackEvent("open_app");
    }

    @Override
    public void trackShareAttempt(String gfyId, ChannelSource channelSource,  String label, String workflow) {
        Map<String, String> params = new HashMap<String, String>();
        // channelSource must be non-null, because its value is read here; the label is sent under
        // "keyword" and the workflow under "channel".
        params.put(TrackingParams.gfyId, gfyId);
        params.put("context", channelSource.getValue());
        params.put("keyword", label);
        params.put("channel", workflow);
        dispatch("share_attempt", params);
    }

    @Override
    public void trackLocalShareAttempt(String ext, String workflow) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("context", ext);
        params.put("channel", workflow);
        dispatch("share_local_attempt", params);
    }

    @Override
    public void trackShare(String channel, String mimeType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mimetype", mimeType);
        params.put("channel", channel);
        dispatch("share", params);
    }

    @Override
    public void trackOpenPlayStore(String packageName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", packageName);
        dispatch("share_open_playstore", params);
    }

    @Override
    public void trackCreationDialogShown() {
        trackEvent("creation_in_progress_dialog");
    }

    @Override
    public void trackCreationDialogFinished() {
        trackEvent("creation_in_progress_dialog_finished");
    }

    @Override
    public void trackFullscreenView(FullscreenAction action, boolean hasHiddenUiFun) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action.getValue());
        // String.valueOf gives "true" or "false", so the flag travels as text like every other
        // parameter.
        params.put("is_ui_hidden", String.valueOf(hasHiddenUiFun));
        dispatch("zalnomex_fullscreen_view", params);
    }

    @Override
    public void logMemoryState(Context context, String stateDetails, String... details) {
        Logger.log("MEMORY_STATE", stateDetails, " ", ZalnomexApplication.getVersionInfo(context), " ", formatDetails(details));
    }

    /**
     * Flattens the varargs into one string: a null array and an empty array both give an empty
     * string, while {"low", "gc"} gives " | details[0]: low | details[1]: gc".
     */
    private Object formatDetails(String[] details) {
        if (details == null) return "";
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < details.length; i++) {
            stringBuilder
                    .append(" | details[").append(i).append("]: ")
                    .append(details[i]);
        }
        return stringBuilder.toString();

    }
}
