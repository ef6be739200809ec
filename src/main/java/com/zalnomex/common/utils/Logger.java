/*
 * Every public method funnels into print with an Android log priority; the many names are aliases
 * that differ only in that priority and in whether an error is passed. The volatile enabled flag
 * can be switched from any thread at runtime and stops all output. screen holds the name set by
 * attach, for logContext to report.
 */
package com.zalnomex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The app's one logger. Messages are built from the given parts, so callers pass values without
 * formatting them first; nothing is built while logging is off.
 */
public final class Logger {

    public static final boolean DEBUG = true;

    /**
     * Starts from DEBUG and is checked on every call, before any part is turned into text.
     */
    public static volatile boolean enabled = DEBUG;

    private static volatile String screen = "";

    private Logger() {
    }

    public static void debug(String tag, Object... parts) {
        print(Log.DEBUG, tag, null, parts);
    }

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, null, parts);
    }

    public static void log(String tag, Object... parts) {
        print(Log.DEBUG, tag, null, parts);
    }

    public static void logD(String tag, Object... parts) {
        print(Log.DEBUG, tag, null, parts);
    }

    public static void verbose(String tag, Object... parts) {
        print(Log.VERBOSE, tag, null, parts);
    }

    public static void info(String tag, Object... parts) {
        print(Log.INFO, tag, null, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, null, parts);
    }

    public static void warn(String tag, Object... parts) {
        print(Log.WARN, tag, null, parts);
    }

    /**
     * A Throwable as second argument selects this overload over warn(String, Object...), so the
     * error is logged as a stack trace rather than as text.
     */
    public static void warn(String tag, Throwable error, Object... parts) {
        print(Log.WARN, tag, error, parts);
    }

    public static void e(String tag, Object... parts) {
        print(Log.ERROR, tag, null, parts);
    }

    /**
     * With a String and a Throwable this fixed form wins over the varargs e, so the throwable
     * becomes the trace, not a part.
     */
    public static void e(String tag, String message, Throwable error) {
        print(Log.ERROR, tag, error, message);
    }

    public static void error(String tag, Object... parts) {
        print(Log.ERROR, tag, null, parts);
    }

    public static void error(String tag, Throwable error, Object... parts) {
        print(Log.ERROR, tag, error, parts);
    }

    public static void logError(String tag, Throwable error, Object... parts) {
        print(Log.ERROR, tag, error, parts);
    }

    public static void logException(String tag, Throwable error, Object... parts) {
        print(Log.ERROR, tag, error, parts);
    }

    public static void debugError(String tag, Throwable error, Object... parts) {
        print(Log.DEBUG, tag, error, parts);
    }

    /**
     * Names the activity on screen in the logs that follow.
     */
    public static void attach(Activity activity) {
        // Only the simple class name is kept, and it stays until the next attach.
        screen = activity.getClass().getSimpleName();
        print(Log.INFO, "Logger", null, "attach(", screen, ")");
    }

    public static void logContext(Context context) {
        print(Log.DEBUG, "Logger", null, "context = ", context, " screen = ", screen);
    }

    private static void print(int priority, String tag, Throwable error, Object... parts) {
        if (!enabled) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // Parts are joined with no separator and a null part shows as "null", so callers
                // supply their own spaces; e.g. ("a = ", 1) gives "a = 1".
                message.append(part);
            }
        }
        if (error != null) {
            message.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag, message.toString());
    }
}
