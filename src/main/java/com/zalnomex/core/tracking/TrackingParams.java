/*
 * Shared parameter key strings for tracking events, read by name as static fields.
 */
package com.zalnomex.core.tracking;

public class TrackingParams {

    public static String gfyId = "gfyid";
    public static String appId = "app_id";
    public static String clientId = "client_id";
    public static String version = "ver";
    public static String timestampUtc = "utc";
}
