package com.zalnomex.core;

/**
 * The hosts the app talks to. One setting, the system property {@value #SERVER}, gives the base
 * of all of them (for instance http://127.0.0.1:8080, where the server stand-in of stubs/ runs):
 * each host then becomes a path on it, https://api.zalnomex.com/v1/ becoming
 * http://127.0.0.1:8080/api/v1/. Unset, the real hosts are used.
 */
public class ApiUrls {

    public static final String SERVER = "zalnomex.server";

    public static final String DOMAIN = "zalnomex.com";

    /**
     * Under {@value #SERVER}, the host:port where the server stand-in answers Tumblr's API over TLS
     * (jumblr calls https only); the stand-in sets it when it starts.
     */
    public static final String TUMBLR_API = "zalnomex.server.tumblr";

    public static String apiBaseUrl(String suffix){
        return host("https://", "api", suffix) + "v1/";
    }

    public static String filedropBaseUrl(String suffix){
        return host("https://", "filedrop", suffix);
    }

    /**
     * Impression pixels (PixelAPI).
     */
    public static String pixelBaseUrl(String suffix) {
        return host("https://", "px", suffix);
    }

    /**
     * The site itself: public item links and the remote configuration (ConfigAPI).
     */
    public static String siteUrl(String suffix) {
        return host("https://", null, suffix);
    }

    /**
     * Tumblr's sign-in: the OAuth token exchange and the authorize page (tumblrsdk).
     */
    public static String tumblrUrl() {
        String server = System.getProperty(SERVER);
        return server != null ? server + "/tumblr/" : "https://www.tumblr.com/";
    }

    /**
     * The host of Tumblr's API that jumblr calls as https://host/v2/...
     */
    public static String tumblrApiHost() {
        return System.getProperty(SERVER) != null ? System.getProperty(TUMBLR_API) : "api.tumblr.com";
    }

    public static String host(String scheme, String name, String suffix) {
        String server = System.getProperty(SERVER);
        if (server != null) {
            return server + "/" + (name != null ? name + "/" : "");
        }
        return scheme + (name != null ? name + "." : "") + suffix + "/";
    }

}
