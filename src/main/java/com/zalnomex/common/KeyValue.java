package com.zalnomex.common;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named details of where something comes from (source, gfyName...), carried along for logs and
 * reports.
 */
public class KeyValue {
    private final Map<String, String> values = new LinkedHashMap<>();

    public KeyValue(String key, String value) {
        values.put(key, value);
    }

    @SafeVarargs
    public KeyValue(Pair<String, String>... pairs) {
        for (Pair<String, String> pair : pairs) {
            values.put(pair.first, pair.second);
        }
    }

    public String get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
