package com.zalnomex;

/**
 * The web pages the app opens: the site and its legal pages.
 */
public class Urls {
    private static final String SITE = "https://zalnomex.com/";

    public static String getDefaultUrl() {
        return SITE;
    }

    public static String getPrivacyUrl() {
        return SITE + "privacy";
    }

    public static String getTermsUrl() {
        return SITE + "terms";
    }
}
