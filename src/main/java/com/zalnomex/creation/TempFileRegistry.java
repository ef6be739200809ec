/*
 * Keeps a persistent set of temporary file Uri strings in private SharedPreferences under one key.
 * Adding or removing an entry reads the whole set, changes a copy and writes it back with apply(),
 * which saves asynchronously. Adding an entry that is already there, or removing one that is not,
 * leaves the set as it was.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class TempFileRegistry {

    public static void addTempFile(Context context, String uri) {
        Set<String> tempFiles = getTempFiles(context);
        tempFiles.add(uri);
        saveTempFiles(context, tempFiles);
    }

    public static void removeTempFile(Context context, String uri) {
        Set<String> tempFiles = getTempFiles(context);
        tempFiles.remove(uri);
        saveTempFiles(context, tempFiles);
    }

    public static Set<String> getTempFiles(Context context) {
        // Returns a copy, because the set returned by getStringSet must not be modified in place.
        Set<String> stringSet = new HashSet<>();
        stringSet.addAll(getPreferences(context).getStringSet("temp_files_pref_key", new HashSet<>()));
        return stringSet;
    }

    private static void saveTempFiles(Context context, Set<String> tempFiles) {
        getPreferences(context).edit().putStringSet("temp_files_pref_key", tempFiles).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("TempVideosHelperPrefs", Context.MODE_PRIVATE);
    }
}
