/*
 * Bundles the inputs of one MediaProcessor.process call: context, producer and consumer factories,
 * params and a progress listener. Only the builder creates it. A null context is refused at once,
 * and build() refuses a missing factory. Missing params or a missing listener are replaced with
 * defaults. MediaProcessor's edit task reads the package-private final fields directly.
 */
package com.zalnomex.mediaprocessor;

import android.content.Context;

import com.zalnomex.mediaprocessor.MediaProcessor.ProgressListener;
import com.zalnomex.mediaprocessor.ProcessingParams.ProcessingParamsBuilder;

public class ProcessorConfig {
    final Context context;
    final ProducerFactory producerFactory;
    final ProcessingParams params;
    final ConsumerFactory consumerFactory;
    final ProgressListener progressListener;

    private ProcessorConfig(Context context,
                            ProducerFactory producerFactory,
                            ProcessingParams params,
                            ConsumerFactory consumerFactory,
                            ProgressListener progressListener
    ) {
        this.context = context;
        this.producerFactory = producerFactory;
        this.params = params;
        this.consumerFactory = consumerFactory;
        this.progressListener = progressListener;
    }

    /**
     * A null listener becomes a no-op lambda, so MediaProcessor calls onProgress without null
     * checks.
     */
    private static ProgressListener withDefaultListener(ProgressListener listener) {
        return listener != null ? listener : (progress) -> {
        };
    }

    /**
     * Null params become builder defaults: nothing to trim, crop or filter.
     */
    private static ProcessingParams withDefaultParams(ProcessingParams params) {
        return params != null ? params : new ProcessingParamsBuilder().build();
    }

    public static class ProcessorConfigBuilder {
        private final Context context;
        private ProducerFactory producerFactory;
        private ProcessingParams params;
        private ConsumerFactory consumerFactory;
        private ProgressListener progressListener;

        /**
         * Context is checked eagerly here, while the factories are checked only in build(), so the
         * setters may be called in any order.
         */
        public ProcessorConfigBuilder(Context context) {
            if (context == null) {
                throw new NullPointerException("Context should not be null.");
            }
            this.context = context;
        }

        public ProcessorConfigBuilder setParams(ProcessingParams params) {
            this.params = params;
            return this;
        }

        public ProcessorConfigBuilder setProducerFactory(ProducerFactory producerFactory) {
            this.producerFactory = producerFactory;
            return this;
        }

        public ProcessorConfigBuilder setConsumerFactory(ConsumerFactory consumerFactory) {
            this.consumerFactory = consumerFactory;
            return this;
        }

        public ProcessorConfigBuilder setProgressListener(ProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        /**
         * Both factories must be set by now, or IllegalArgumentException is thrown.
         */
        public ProcessorConfig build() {
            if (producerFactory == null) {
                throw new IllegalArgumentException("producerFactory should not be null.");
            }
            if (consumerFactory == null) {
                throw new IllegalArgumentException("consumerFactory should not be null.");
            }
            return new ProcessorConfig(context, producerFactory, withDefaultParams(params), consumerFactory, withDefaultListener(progressListener));
        }
    }
}
