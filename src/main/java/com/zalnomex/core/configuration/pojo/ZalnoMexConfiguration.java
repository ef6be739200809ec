/*
 * Holds the app configuration that Jackson maps from a JSON document, with one public field per
 * key and the key prefix grouping related settings. Keys not declared here are skipped. Keys
 * absent from the JSON leave their fields at their defaults. getNavItems exposes the sidebar list,
 * and toString prints the values.
 */
package com.zalnomex.core.configuration.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalnomex.core.configuration.NavItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Without ignoreUnknown, under Jackson's default settings, any key with no matching field here
 * would make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZalnoMexConfiguration {

    /**
     * Lists start empty rather than null, so an absent key still yields a list that can be
     * iterated; numbers and booleans left out of the JSON stay 0 or false.
     */
    public List<AppShortcutItem> app_shortcut_items = new ArrayList<>();
    public float feed_autoplayGeneralDelay;
    public float feed_autoplayScrollDelay;
    public boolean feed_autoplayWaitsForScrollToStop;
    public int feed_digestForceReloadInterval;
    public int feed_reloadDiffTopItemCount;
    public int feed_reloadInterval;
    public String gfy_gifUrl;
    public List<String> gfy_ignoredTitles = new ArrayList<>();
    public String gfy_itemUrl;
    public String gfy_mp4Url;
    public String gfy_thumbUrl;
    public String gfy_webpUrl;
    public int login_bubbleDuration;
    public String messenger_shareFormat;
    public int model_liveCounterUpdateInterval;
    public int model_maxLiveCounterItems;

    public String net_baseUrl;
    public int net_downloadCacheLimit;
    public float player_fadeControlsDuration;
    public float player_hideControlsAutomaticDelay;
    public int player_hideControlsManualDelay;
    public int recording_burstCaptureDuration;
    public int recording_videoCaptureDuration;
    public String settings_privacyUrl;
    public String settings_termsUrl;
    public List<NavItem> sidebar_items = new ArrayList<>();
    public float videoEditor_encodingBpp;
    public int videoEditor_encodingMaxVideoWidth;
    public int tags_tagsReloadInterval;

    /**
     * Jackson maps these public boolean fields to the keys isPreDefault and isDefault exactly as
     * named, because fields keep their names rather than losing the is prefix the way getters do.
     */
    public boolean isPreDefault;

    public boolean isDefault;

    @JsonIgnore
    public List<NavItem> getNavItems() {
        return sidebar_items;
    }

    /**
     * Static nested class, so Jackson can create each shortcut entry without an outer instance.
     */
    public static class AppShortcutItem {
        public String deeplink;
        public String display;
        public String systemIcon;
    }

    /**
     * String fields are wrapped in single quotes, and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "ZalnoMexConfiguration{" +
                "app_shortcut_items=" + app_shortcut_items +
                ", feed_autoplayGeneralDelay=" + feed_autoplayGeneralDelay +
                ", feed_autoplayScrollDelay=" + feed_autoplayScrollDelay +
                ", feed_autoplayWaitsForScrollToStop=" + feed_autoplayWaitsForScrollToStop +
                ", feed_digestForceReloadInterval=" + feed_digestForceReloadInterval +
                ", feed_reloadDiffTopItemCount=" + feed_reloadDiffTopItemCount +
                ", feed_reloadInterval=" + feed_reloadInterval +
                ", gfy_gifUrl='" + gfy_gifUrl + '\'' +
                ", gfy_ignoredTitles=" + gfy_ignoredTitles +
                ", gfy_itemUrl='" + gfy_itemUrl + '\'' +
                ", gfy_mp4Url='" + gfy_mp4Url + '\'' +
                ", gfy_thumbUrl='" + gfy_thumbUrl + '\'' +
                ", gfy_webpUrl='" + gfy_webpUrl + '\'' +
                ", login_bubbleDuration=" + login_bubbleDuration +
                ", messenger_shareFormat='" + messenger_shareFormat + '\'' +
                ", model_liveCounterUpdateInterval=" + model_liveCounterUpdateInterval +
                ", model_maxLiveCounterItems=" + model_maxLiveCounterItems +
                ", net_baseUrl='" + net_baseUrl + '\'' +
                ", net_downloadCacheLimit=" + net_downloadCacheLimit +
                ", player_fadeControlsDuration=" + player_fadeControlsDuration +
                ", player_hideControlsAutomaticDelay=" + player_hideControlsAutomaticDelay +
                ", player_hideControlsManualDelay=" + player_hideControlsManualDelay +
                ", recording_burstCaptureDuration=" + recording_burstCaptureDuration +
                ", recording_videoCaptureDuration=" + recording_videoCaptureDuration +
                ", settings_privacyUrl='" + settings_privacyUrl + '\'' +
                ", settings_termsUrl='" + settings_termsUrl + '\'' +
                ", sidebar_items=" + sidebar_items +
                ", tags_tagsReloadInterval=" + tags_tagsReloadInterval +
                ", isPreDefault=" + isPreDefault +
                ", isDefault=" + isDefault +
                '}';
    }
}
