/*
 * Stores the total stream size for each cache key in a private SharedPreferences file, so
 * CacheDataSource can tell a complete cached file from a partial one; a key with no entry reads as
 * -1.
 */
package com.zalnomex.player.exo;

import android.content.Context;

public class FileSizeCache {

    private final Context context;

    public FileSizeCache(Context context) {
        // The application context is kept so this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void putFileSize(String key, long fileSize) {
        context.getSharedPreferences("exo_file_size_cache", 0).edit().putLong(key, fileSize).apply();
    }

    public long getFileSize(String key) {
        return context.getSharedPreferences("exo_file_size_cache", 0).getLong(key, -1L);
    }

}
