/*
 * Callback interface reporting a change in loading state as a boolean.
 */
package com.zalnomex.feed.single;

public interface LoadingStateListener {

    public void onLoadingStateChanged(boolean loadingState);
}
