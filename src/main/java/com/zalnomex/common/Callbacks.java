package com.zalnomex.common;

import com.zalnomex.common.utils.Logger;

/**
 * Callbacks for results nobody waits for.
 */
public class Callbacks {

    public static void doNothing() {
    }

    public static void ignore() {
    }

    public static void ignore(Object value) {
    }

    /**
     * The error is only logged.
     */
    public static void ignoreError(Throwable error) {
        Logger.debug("Callbacks", "ignored error: ", error);
    }
}
