package com.zalnomex.common.utils;

import android.text.TextUtils;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Null-safe calls: the action runs only on a value that is there. The callers name the same call
 * after what they do with it (release, unsubscribe, configure a menu item...). The safe forms
 * also catch what the action throws, so a release sequence goes on to its next step.
 */
public class MenuUtils {
    private static final String TAG = "MenuUtils";

    public static <T> void ifNotNull(T value, Action1<? super T> action) {
        if (value != null) {
            action.call(value);
        }
    }

    public static <T> void runIfNotNull(T value, Action1<? super T> action) {
        ifNotNull(value, action);
    }

    public static <T> void callIfNotNull(T value, Action1<? super T> action) {
        ifNotNull(value, action);
    }

    public static <T> void doIfNotNull(T value, Action1<? super T> action) {
        ifNotNull(value, action);
    }

    public static <T> void releaseIfNotNull(T value, Action1<? super T> action) {
        ifNotNull(value, action);
    }

    public static <T> void unsubscribe(T subscription, Action1<? super T> action) {
        ifNotNull(subscription, action);
    }

    public static <T> void safeCall(T value, Action1<? super T> action) {
        ifNotNull(value, action);
    }

    public static <T> void apply(T value, Action1<? super T> action) {
        ifNotNull(value, action);
    }

    public static <T> void withItem(T item, Action1<? super T> action) {
        ifNotNull(item, action);
    }

    public static <T> void configureItem(T item, Action1<? super T> action) {
        ifNotNull(item, action);
    }

    public static void ifNotEmpty(String value, Action1<? super String> action) {
        if (!TextUtils.isEmpty(value)) {
            action.call(value);
        }
    }

    /**
     * Runs the action on a present value; what it throws is logged, not passed on.
     */
    public static <T> void safeRun(T value, Action1<? super T> action) {
        if (value != null) {
            try {
                action.call(value);
            } catch (RuntimeException e) {
                Logger.warn(TAG, e, "safeRun(", value, ") failed");
            }
        }
    }

    public static <T> void releaseQuietly(T value, Action1<? super T> action) {
        safeRun(value, action);
    }

    public static <T, R> R safeGet(T value, Func1<? super T, ? extends R> getter) {
        return value != null ? getter.call(value) : null;
    }

    /**
     * Maps a present value; a failure goes to onError and gives null.
     */
    public static <T, R> R mapSafely(T value, Func1<? super T, ? extends R> mapper, Action1<Throwable> onError) {
        if (value == null) {
            return null;
        }
        try {
            return mapper.call(value);
        } catch (RuntimeException e) {
            onError.call(e);
            return null;
        }
    }
}
