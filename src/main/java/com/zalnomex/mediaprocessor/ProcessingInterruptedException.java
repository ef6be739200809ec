/*
 * Thrown by MediaProcessor.process when the waiting caller is interrupted.
 */
package com.zalnomex.mediaprocessor;

public class ProcessingInterruptedException extends MediaProcessingException {
    public ProcessingInterruptedException(Throwable throwable) {
        super(throwable);
    }
}
