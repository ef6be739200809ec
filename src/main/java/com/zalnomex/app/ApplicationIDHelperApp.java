package com.zalnomex.app;

/**
 * Holds the application id.
 */
public class ApplicationIDHelperApp {
    /**
     * Compile-time constant: changing it needs every class that uses it rebuilt.
     */
    public static final String APP_ID = "com.zalnomex";
}
