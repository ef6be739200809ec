package com.zalnomex.tumblrsdk.exceptions;

/**
 * Wraps a failure of a Tumblr operation
 */
public class TumblrException extends Exception {

    /**
     * The only constructor requires a cause, which holds the actual failure.
     */
    public TumblrException(Throwable cause) {
        super(cause);
    }
}
