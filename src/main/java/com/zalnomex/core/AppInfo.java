package com.zalnomex.core;

/**
 * Facts about this build of the app.
 */
public class AppInfo {
    /**
     * The application id, as the manifest's package gives it.
     */
    public static String getApplicationId() {
        return "com.zalnomex";
    }
}
