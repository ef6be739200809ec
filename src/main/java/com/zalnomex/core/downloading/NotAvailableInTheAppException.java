package com.zalnomex.core.downloading;

/**
 * SingleZalnomexMapper throws this when the single-item response carries an error message.
 */
public class NotAvailableInTheAppException extends RuntimeException {

    private final String feedName;

    /**
     * feedName holds the feed path, and message holds the server description.
     */
    public NotAvailableInTheAppException(String feedName, String message) {
        super(message);
        this.feedName = feedName;
    }
}
