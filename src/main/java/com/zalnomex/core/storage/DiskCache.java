/*
 * Key-addressed file cache: read a file as an Observable or directly, write from an InputStream or
 * through an editor, and check availability overall or for one key.
 */
package com.zalnomex.core.storage;

import com.zalnomex.cache.CacheEditors;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;

public interface DiskCache {
    Observable<File> loadFile(String key);

    File getFile(String key);

    void put(String key, InputStream input) throws IOException, DefaultDiskCache.NotValidCacheException, DefaultDiskCache.OtherEditInProgressException;

    CacheEditors.Editor edit(String key);

    boolean isAvailable();

    boolean isAvailable(String key);
}
