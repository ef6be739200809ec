/*
 * Serves an item's media file of a given type, first from the disk cache and otherwise by
 * downloading it. downloadFile looks the key up with cache.loadFile. Only if that emits nothing
 * does it download the type's URL, turn an HTTP 403 into ForbiddenZalnomexException, store the
 * bytes under the key and emit the cached File. load and loadAsByteArray go through downloadFile
 * and read the whole file into memory.
 */
package com.zalnomex.core.storage;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.Downloader;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * The storage GfyCoreInitializer installs: an item's file of a type is downloaded from the URL
 * the type gives into the disk cache, under a key of type and gfyId, and later requests are
 * served from the cache. A 403 answer means the item is forbidden.
 */
public class CachedMediaFilesManager implements StorageListener {

    private static final String TAG = "CachedMediaFilesManager";

    private final DiskCache cache;
    private final Downloader downloader;

    public CachedMediaFilesManager(DiskCache cache, Downloader downloader) {
        this.cache = cache;
        this.downloader = downloader;
    }

    /**
     * Builds the key from the type's path segment and the gfyId, so MP4 of "abc" gives "mp4_abc".
     * VideoProvider builds the same key to find files.
     */
    static String cacheKey(String gfyId, StorageType type) {
        return type.getPathSegment() + "_" + gfyId;
    }

    @Override
    public Observable<File> downloadFile(Zalnomex zalnomex, StorageType type, KeyValue details) {
        String key = cacheKey(zalnomex.getGfyId(), type);
        // defer starts the download only when the cache emits nothing and someone subscribes, not
        // when downloadFile is called.
        return cache.loadFile(key).switchIfEmpty(Observable.defer(() -> {
            Logger.debug(TAG, "downloadFile(", zalnomex.getGfyId(), ", ", type, ", ", details, ")");
            return downloader.download(type.getMediaUrl(zalnomex))
                    .onErrorResumeNext(throwable -> Observable.error(isForbidden(throwable)
                            ? new ForbiddenZalnomexException(zalnomex.getGfyId(), type) : throwable))
                    .map(bytes -> {
                        try {
                            cache.put(key, new ByteArrayInputStream(bytes));
                        } catch (Exception e) {
                            // cache.put throws checked exceptions, such as another edit in
                            // progress for the key or no cache folder. Exceptions.propagate
                            // rethrows them unchecked, so they reach the subscriber's onError.
                            throw Exceptions.propagate(e);
                        }
                        // Emits the cache's File rather than the downloaded bytes, so callers
                        // always read what was stored.
                        return cache.getFile(key);
                    });
        }));
    }

    private static boolean isForbidden(Throwable throwable) {
        return throwable instanceof Downloader.HttpStatusException && ((Downloader.HttpStatusException) throwable).getCode() == 403;
    }

    @Override
    public Observable<byte[]> load(Zalnomex zalnomex, StorageType type) {
        return loadAsByteArray(zalnomex, type, null);
    }

    @Override
    public Observable<byte[]> loadAsByteArray(Zalnomex zalnomex, StorageType type, KeyValue details) {
        return downloadFile(zalnomex, type, details).map(file -> {
            try {
                return FileUtils.readFileToByteArray(file);
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
        });
    }

    public static class ForbiddenZalnomexException extends RuntimeException {
        ForbiddenZalnomexException(String gfyId, StorageType type) {
            super("Forbidden: " + type + " of " + gfyId);
        }
    }
}
