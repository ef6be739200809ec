/*
 * Holds one process-wide ShareIntentFactory in a static field; getProvider() returns null until
 * setProvider() is called.
 */
package com.zalnomex.screenrecording;

public class ShareIntentRegistry {

    private static ShareIntentFactory provider;

    public static void setProvider(ShareIntentFactory provider) {
        ShareIntentRegistry.provider = provider;
    }

    public static ShareIntentFactory getProvider() {
        return provider;
    }
}
