/*
 * Checked exception for edit failures; editVideo wraps every throwable from its pipeline in one.
 */
package com.zalnomex.mediaprocessor;

public class MediaProcessingException extends Exception {
    public MediaProcessingException(Throwable throwable) {
        super(throwable);
    }

    public MediaProcessingException(String s, IllegalStateException e) {
        super(s, e);
    }

    public MediaProcessingException(String message) {
        super(message);
    }
}
