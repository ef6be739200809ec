/*
 * Creates the VideoEncoder for one edit; MediaProcessor calls it once per run.
 */
package com.zalnomex.mediaprocessor;

public interface ConsumerFactory {
    VideoEncoder createConsumer();
}
