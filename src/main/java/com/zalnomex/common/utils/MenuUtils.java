package com.zalnomex.common.utils;

import android.text.TextUtils;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Null-safe calls: the action runs only on a value that is there. The safe forms also catch what
 * the action throws, so a release sequence goes on to its next step.
 */
public class MenuUtils {
    private static final String TAG = "MenuUtils";

    public static <T> void ifNotNull(T value, Action1<? super T> action) {
        if (value != null) {
            action.call(value);
        }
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
