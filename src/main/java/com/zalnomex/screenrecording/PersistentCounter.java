/*
 * Hands out 0, 1, 2 and so on from a private SharedPreferences file named after the key:
 * nextValue() returns the stored count, 0 when absent, and stores that count plus one with
 * apply().
 */
package com.zalnomex.screenrecording;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentCounter {

    private final SharedPreferences prefs;
    private final String key;

    public PersistentCounter(Context appContext, String key) {
        this.prefs = appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        this.key = key;
    }

    public int nextValue() {
        int result = prefs.getInt(key, 0);
        prefs.edit().putInt(key, result + 1).apply();
        return result;
    }
}
