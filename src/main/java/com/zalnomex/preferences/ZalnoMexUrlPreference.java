/*
 * Chooses the title, target URL and analytics page type by matching the preference key against the
 * privacy and terms key strings. An unknown key gets the default title and the default URL, with
 * an error report for the URL, and a null page type after ErrorReporter.fail. A click runs the
 * superclass behaviour first and then records which page and URL were opened.
 */
package com.zalnomex.preferences;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zalnomex.R;
import com.zalnomex.Urls;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.analytics.Analytics;

public class ZalnoMexUrlPreference extends UrlPreference {

    /**
     * The title comes from the key on every call, so this method never returns a title set in XML.
     */
    @Override
    public CharSequence getTitle() {
        return getTitleForKey();
    }

    public ZalnoMexUrlPreference(Context context) {
        super(context);
    }


    public ZalnoMexUrlPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ZalnoMexUrlPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Uri getUrl() {
        return Uri.parse(getUrlString());
    }

    @Override
    public String getTitleForKey() {
        // The privacy key is checked before the terms key; any other key, including null, falls
        // through to the default.
        if (getContext().getString(R.string.privacy_url_key).equals(getKey())) {
            return getContext().getString(R.string.web_view_screen_privacy_title);
        } else if (getContext().getString(R.string.terms_url_key).equals(getKey())) {
            return getContext().getString(R.string.web_view_screen_terms_title);
        } else {
            return getContext().getString(R.string.web_view_screen_default_title);
        }
    }

    private String getUrlString() {
        if (getContext().getString(R.string.privacy_url_key).equals(getKey())) {
            return Urls.getPrivacyUrl();
        } else if (getContext().getString(R.string.terms_url_key).equals(getKey())) {
            return Urls.getTermsUrl();
        } else {
            // The report names both the unrecognised key and the default URL used in its place.
            ErrorReporter.report(new IllegalStateException("Unknown key: " + getKey() + " fallback to url: " + Urls.getDefaultUrl()));
            return Urls.getDefaultUrl();
        }
    }

    @Nullable
    private Analytics.PageType getPageType(final String key) {
        @Nullable final Analytics.PageType pageType;
        if (getContext().getString(R.string.privacy_url_key).equals(key)) {
            pageType = Analytics.PageType.Privacy;
        } else if (getContext().getString(R.string.terms_url_key).equals(key)) {
            pageType = Analytics.PageType.Terms;
        } else {
            // An unknown key fails here and passes null on as the page type.
            ErrorReporter.fail();
            pageType = null;
        }
        return pageType;
    }

    @Override
    protected void onClick() {
        // getUrlString runs again here, so an unknown key is reported on this call as well.
        super.onClick();
        Analytics.get().trackOpenUrl(Analytics.getPageName(getContext(), getPageType(getKey())), getUrlString());
    }

}
