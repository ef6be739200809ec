package com.zalnomex.common;

/**
 * Wraps an error before it is reported, so the report shows where it was caught as well as its
 * cause.
 */
public class LoggedException extends Exception {

    public LoggedException(Throwable cause) {
        super(cause);
    }

    public LoggedException(String message, Throwable cause) {
        super(message, cause);
    }
}
