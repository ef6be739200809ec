/*
 * Holds process-wide settings for frame-sequence playback: the log level, the executor used for
 * decoding, and the minimum time before the next frame is rendered. getInstance creates the single
 * instance through Builder on first use. The constructor replaces any unset value with a default.
 * As shown, the Builder has no setters, so build always yields those defaults.
 */
package com.zalnomex.framesequence;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FrameSequenceConfiguration {

    public enum LogLevel{NONE, VERBOSE}

    private static FrameSequenceConfiguration instance;

    private final LogLevel logLevel;
    private final ExecutorService decodingExecutor;
    private final long minTimeToRenderNextFrame;

    private FrameSequenceConfiguration(long minTimeToRenderNextFrame, ExecutorService decodingExecutor, LogLevel logLevel) {
        // -1 is the Builder's unset marker and becomes 40; any other value, zero included, is kept
        // as given.
        this.minTimeToRenderNextFrame = minTimeToRenderNextFrame == -1 ? 40 : minTimeToRenderNextFrame;
        this.decodingExecutor = decodingExecutor == null ? createDefaultExecutor() : decodingExecutor;
        this.logLevel = logLevel == null ? LogLevel.NONE : logLevel;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new Builder().build();
        }
    }

    public static FrameSequenceConfiguration getInstance() {
        initInstance();
        return instance;
    }

    public static boolean isVerboseLogging() {
        // Goes through getInstance, so calling it can create the default configuration.
        return LogLevel.VERBOSE.equals(FrameSequenceConfiguration.getInstance().getLogLevel());
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public Executor getDecodingExecutor() {
        return decodingExecutor;
    }

    public long getMinTimeToRenderNextFrame() {
        return minTimeToRenderNextFrame;
    }

    private static ExecutorService createDefaultExecutor() {
        return Executors.  newFixedThreadPool(getDefaultThreadCount(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each pool thread runs its task inside a PrioritizedRunnable given
                // THREAD_PRIORITY_BACKGROUND.
                return new Thread(new PrioritizedRunnable(new ThreadPriority(Process.THREAD_PRIORITY_BACKGROUND), r));
            }
        });
    }

    private static int getDefaultThreadCount() {
        // Uses about half the cores, capped at 5: 4 cores give 2 threads, 6 give 3, 8 give 4, and
        // 12 give 5.
        switch (Runtime.getRuntime().availableProcessors()) {
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
                return 2;
            case 5:
            case 6:
                return 3;
            case 7:
            case 8:
                return 4;
            default:
                return 5;
        }
    }

    public static class Builder {

        private ExecutorService executor;
        private LogLevel logLevel;
        private long minTimeToRenderNextFrame = -1;

        public FrameSequenceConfiguration build() {
            return new FrameSequenceConfiguration(minTimeToRenderNextFrame, executor, logLevel);
        }

    }
}
