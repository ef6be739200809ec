package com.zalnomex.tumblrsdk.storage;

import android.content.SharedPreferences;

/**
 * Subclasses supply the SharedPreferences. Writes use apply(), which is asynchronous to disk but
 * visible to reads at once.
 */
public abstract class PreferenceStore {

    public abstract SharedPreferences getPreferences();

    /** Returns the stored value, or stores and returns the default if the key is missing. */
    public String getOrPutString(String key, String defaultValue) {
        if (!getPreferences().contains(key)) {
            // A missing key gets the default written, which may be null.
            putString(key, defaultValue);
        } else {
            defaultValue = getPreferences().getString(key, defaultValue);
        }
        return defaultValue;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
}
