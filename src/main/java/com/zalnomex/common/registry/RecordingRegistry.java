package com.zalnomex.common.registry;

import com.zalnomex.common.utils.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps track of the codecs and recorders at work. A device runs only a few codecs at once, so
 * when one more fails, getMediaCodecHint tells which others were running.
 */
public class RecordingRegistry {
    private static final String TAG = "RecordingRegistry";
    private static final Set<String> active = new LinkedHashSet<>();
    private static int counter;

    /**
     * Returns the key to unregister with, e.g. "exo#3".
     */
    public static synchronized String register(String name) {
        String key = name + "#" + (++counter);
        active.add(key);
        Logger.debug(TAG, "register(", key, ") active = ", active);
        return key;
    }

    public static synchronized void unregister(String key) {
        active.remove(key);
        Logger.debug(TAG, "unregister(", key, ") active = ", active);
    }

    public static synchronized String getMediaCodecHint() {
        return "active = " + active;
    }
}
