/*
 * Turns failed checks into logged reports and never throws: every public method ends in
 * report(Throwable), which hands the error to Logger.error under this class's tag. The check,
 * assert and access families differ only in the condition they give reportIf, and all the access
 * methods test the same thing, that the caller is off the main thread. The thread is judged by
 * comparing Looper instances, and equality by a null-aware equals. Output follows Logger.enabled,
 * so while logging is off a report leaves no trace.
 */
package com.zalnomex.common.utils;

import android.os.Looper;
import android.text.TextUtils;

import rx.functions.Func0;

/**
 * Reports what should not happen: each report is logged with its stack trace and the call
 * returns, so the caller goes on. Checks build their error only when they fail.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        // The error appears twice, as its toString in the text and as its stack trace after it; a
        // null error logs "report: null" with no trace.
        Logger.error(TAG, error, "report: ", error);
    }

    public static void report(Func0<? extends Throwable> error) {
        // Unlike reportIf, this builds the error on every call.
        report(error.call());
    }

    public static void reportException(Func0<? extends Throwable> error) {
        report(error.call());
    }

    public static void logException(Throwable error) {
        report(error);
    }

    public static void reportIf(boolean condition, Func0<? extends Throwable> error) {
        // The supplier is called only here, so a check that passes never creates an exception or
        // fills in its stack trace.
        if (condition) {
            report(error.call());
        }
    }

    public static void reportIfNull(Object value, Func0<? extends Throwable> error) {
        reportIf(value == null, error);
    }

    public static void fail() {
        report(new IllegalStateException("fail()"));
    }

    public static void fail(Throwable error) {
        report(error);
    }

    public static void fail(Func0<? extends Throwable> error) {
        report(error.call());
    }

    public static void check(boolean condition, Func0<? extends Throwable> error) {
        reportIf(!condition, error);
    }

    /**
     * Reports when the value is present: the caller does not support one.
     */
    public static void check(Object unexpected, Func0<? extends Throwable> error) {
        // A null value passes; any non-null value, whatever its type, is reported.
        reportIf(unexpected != null, error);
    }

    /**
     * Reports when not called on the main thread.
     */
    public static void check(Func0<? extends Throwable> error) {
        assertMainThread(error);
    }

    public static void checkEquals(Object expected, Object actual, Func0<? extends Throwable> error) {
        reportIf(!equal(expected, actual), error);
    }

    public static void checkCount(int expected, int actual, Func0<? extends Throwable> error) {
        reportIf(expected != actual, error);
    }

    public static void checkNotNull(Object value, Func0<? extends Throwable> error) {
        reportIfNull(value, error);
    }

    public static <T> T requireNonNull(T value, Func0<? extends Throwable> error) {
        reportIfNull(value, error);
        // Returns the value even when it was null and reported, so the caller must still handle
        // null.
        return value;
    }

    public static void assertTrue(boolean condition, Func0<? extends Throwable> error) {
        reportIf(!condition, error);
    }

    public static void assertFalse(boolean condition, Func0<? extends Throwable> error) {
        reportIf(condition, error);
    }

    public static void assertNotNull(Object value, Func0<? extends Throwable> error) {
        reportIfNull(value, error);
    }

    public static void assertNull(Object value, Func0<? extends Throwable> error) {
        reportIf(value != null, error);
    }

    public static void assertEquals(Object expected, Object actual, Func0<? extends Throwable> error) {
        reportIf(!equal(expected, actual), error);
    }

    public static void assertNotEquals(Object unexpected, Object actual, Func0<? extends Throwable> error) {
        reportIf(equal(unexpected, actual), error);
    }

    public static void assertNotEmpty(CharSequence value, Func0<? extends Throwable> error) {
        reportIf(TextUtils.isEmpty(value), error);
    }

    public static void assertMainThread(Func0<? extends Throwable> error) {
        reportIf(!isMainThread(), error);
    }

    public static void assertUiThread(Func0<? extends Throwable> error) {
        reportIf(!isMainThread(), error);
    }

    public static void assertNotMainThread(Func0<? extends Throwable> error) {
        reportIf(isMainThread(), error);
    }

    public static void checkNotMainThread(Func0<? extends Throwable> error) {
        reportIf(isMainThread(), error);
    }

    /**
     * Storage is read and written off the main thread.
     */
    public static void checkAccess(Func0<? extends Throwable> error) {
        // Reports when called on the main thread; the four access methods below apply the same
        // test.
        reportIf(isMainThread(), error);
    }

    public static void checkDatabaseAccess(Func0<? extends Throwable> error) {
        reportIf(isMainThread(), error);
    }

    public static void checkSubscriptionAccess(Func0<? extends Throwable> error) {
        reportIf(isMainThread(), error);
    }

    public static void requireAccess(Func0<? extends Throwable> error) {
        reportIf(isMainThread(), error);
    }

    public static void verifyAccess(Func0<? extends Throwable> error) {
        reportIf(isMainThread(), error);
    }

    private static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, which never equals the main Looper, so
        // such a thread counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
