/*
 * Creates the VideoProducer for one edit; MediaProcessor calls it once per run.
 */
package com.zalnomex.mediaprocessor;

public interface ProducerFactory {
    VideoProducer createProducer();
}
