/*
 * Declares a single method that asks the implementer to force-stop its loader.
 */
package com.zalnomex.feed.single;

public interface LoaderHolder {
    void forceStopLoader();
}
