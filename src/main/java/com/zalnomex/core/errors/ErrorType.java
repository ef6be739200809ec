package com.zalnomex.core.errors;

/**
 * Kinds of failure a creation can end with.
 */
public class ErrorType {
    public enum ErrorCategory {
        /** The video could not be uploaded. */
        UPLOAD,
        /** The server could not make the item. */
        SERVER
    }
}
