package com.zalnomex.common.utils;

import java.io.Closeable;
import java.io.IOException;

import rx.functions.Action1;

public class IoUtils {

    /**
     * Closes a present resource; a failure goes to onError instead of being thrown.
     */
    public static void closeSilently(Closeable closeable, Action1<Throwable> onError) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException e) {
                onError.call(e);
            }
        }
    }
}
