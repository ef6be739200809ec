/*
 * Process-wide static holder for the Context and consumer key and secret the SDK needs. Tumblr
 * checks isInitialized() before reading the key and secret, and SessionManager reads the Context.
 * The getters are protected, which gives access to this package and to subclasses.
 */
package com.zalnomex.tumblrsdk;

import android.content.Context;

public class SdkConfig {
    private static String consumerKey = null;
    private static String consumerSecret = null;
    private static Context context = null;
    private static Boolean initialized = false;


    public static void initialize(Context ctx, String key, String secret) {
        // The first call wins; later calls, even with a different key, are silently ignored.
        if (!initialized) {
            context = ctx;
            consumerKey = key;
            consumerSecret = secret;
            initialized = true;
        }
    }

    protected static Context getContext() {
        return context;
    }

    protected static String getConsumerKey() {
        return consumerKey;
    }

    protected static String getConsumerSecret() {
        return consumerSecret;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

}
