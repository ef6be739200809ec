package com.zalnomex.tumblrsdk.exceptions;

/**
 * Generic Exception for OAuth related problems
 */
public class OAuthException extends RuntimeException {
    public OAuthException() {
    }

    /**
     * Unchecked, so encoding failures propagate without throws clauses.
     */
    public OAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
