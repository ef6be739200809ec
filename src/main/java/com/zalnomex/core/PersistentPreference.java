package com.zalnomex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * One value kept as JSON in its own SharedPreferences file, named by name. get() gives
 * defaultValue while nothing is stored.
 */
public class PersistentPreference<T> {
    private static final String KEY = "value";

    private final SharedPreferences preferences;
    private final Class<? extends T> type;
    private final T defaultValue;
    private final Gson gson = new Gson();

    public PersistentPreference(Context context, String name, Class<? extends T> type, T defaultValue) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public T get() {
        String json = preferences.getString(KEY, null);
        return json == null ? defaultValue : gson.fromJson(json, type);
    }

    public void set(T value) {
        preferences.edit().putString(KEY, gson.toJson(value)).apply();
    }

    /**
     * Same as set.
     */
    public void put(T value) {
        set(value);
    }
}
