package com.zalnomex.tumblrsdk.callback;

import com.zalnomex.tumblrsdk.exceptions.TumblrException;

/**
 * Receives the outcome of a Tumblr operation through three notifications.
 */
public interface TumblrCallback {
    /**
     *  Called when the operation succeeded
     */
    void onSuccess();

    /**
     *  Called when the operation failed
     */
    void onError(TumblrException exception);

    /**
     *  Called when the operation finished
     */
    void onComplete();
}
