package com.zalnomex;

import com.zalnomex.core.ApiUrls;

/**
 * The web pages the app opens: the site and its legal pages, on the site ApiUrls' setting names
 * (unset, https://zalnomex.com/).
 */
public class Urls {
    private static final String SITE = "https://zalnomex.com/";

    public static String getDefaultUrl() {
        return System.getProperty(ApiUrls.SERVER) != null ? ApiUrls.siteUrl(ApiUrls.DOMAIN) : SITE;
    }

    public static String getPrivacyUrl() {
        return getDefaultUrl() + "privacy";
    }

    public static String getTermsUrl() {
        return getDefaultUrl() + "terms";
    }
}
