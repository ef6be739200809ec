/*
 * One global switch, false until some code assigns it at run time.
 */
package com.zalnomex.core;

public final class FeatureFlags {

    public static boolean enabled = false;


}
