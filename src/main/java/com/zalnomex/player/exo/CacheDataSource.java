/*
 * A DataSource that serves a video from the disk cache when a complete copy is stored, and
 * otherwise reads from upstream while copying the bytes into the cache through CacheDataSink. A
 * copy counts as complete when its file length equals the size in FileSizeCache, and open records
 * that size only for a whole-stream request. open picks the source and spec, read forwards to that
 * source, and close closes it, so open must come before read. Only http and https URIs work,
 * because getCacheKey throws for any other scheme.
 */
package com.zalnomex.player.exo;

import android.net.Uri;
import android.util.Pair;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.storage.DiskCache;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.upstream.TeeDataSource;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class CacheDataSource implements DataSource {

    private static final String TAG = CacheDataSource.class.getSimpleName();

    private final DiskCache cache;

    private final DataSource upstream;

    private final FileSizeCache sizeCache;

    private DataSource currentSource;


    public CacheDataSource(DataSource upstream, DiskCache cache, FileSizeCache sizeCache) {
        Logger.debug(TAG, hashCode(), "::<constructor>()");

        ErrorReporter.assertNotNull(upstream, IllegalArgumentException::new);
        ErrorReporter.assertNotNull(cache, IllegalArgumentException::new);
        ErrorReporter.assertNotNull(sizeCache, IllegalArgumentException::new);

        this.upstream = upstream;
        this.cache = cache;
        this.sizeCache = sizeCache;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Logger.debug(TAG, hashCode(), "::open(", dataSpec, ")");

        Pair<? extends DataSource, DataSpec> datSourceAndSpec = prepareDataSource(dataSpec);

        currentSource = datSourceAndSpec.first;
        Logger.debug(TAG, hashCode(), ">open(", dataSpec, ") ---> current = ", currentSource);

        // The returned length is what the chosen source reports, so on a cache hit it comes from
        // the local file.
        long length = currentSource.open(datSourceAndSpec.second);

        // Only a request from position 0 with length -1 covers the whole stream, so only then is
        // the length stored as the total size for the key.
        if (dataSpec.position == 0L && dataSpec.length == -1L) {
            sizeCache.putFileSize(getCacheKey(dataSpec), length);
        }

        return length;
    }

    private Pair<? extends DataSource, DataSpec> prepareDataSource(DataSpec dataSpec) {
        String key = getCacheKey(dataSpec);

        if (cache.isAvailable()) {
            File file = cache.getFile(key);
            // A hit needs an existing file with exactly the recorded size. With no size recorded,
            // getFileSize returns -1, which no file length equals, so the request misses.
            if (file != null && file.exists() && file.length() == sizeCache.getFileSize(key)) {
                Logger.debug(TAG, hashCode(), "::prepareDataSourceAndSpec(", dataSpec, ") cache hit");
                // The spec keeps its position and length but points at the local file.
                return Pair.create(new FileDataSource(), withUri(dataSpec, Uri.fromFile(file)));
            } else {
                Logger.debug(TAG, hashCode(), "::prepareDataSourceAndSpec(", dataSpec, ") missed file = ",
                        file, " file.length = ", file == null ? 0 : file.length(), " sizeCache = ", sizeCache.getFileSize(key));
            }
        } else {
            Logger.debug(TAG, hashCode(), "::prepareDataSourceAndSpec(", dataSpec, ") storage is unavailable");
        }

        Pair<? extends DataSource, DataSpec> result;

        // On a miss with storage available, upstream reads go through a TeeDataSource so every
        // byte read is also written to a CacheDataSink. The spec carries the cache key that the
        // sink uses to open its editor.
        if (cache.isAvailable()) {
            Logger.debug(TAG, hashCode(), "::prepareDataSourceAndSpec(", dataSpec, ") tee");
            CacheDataSink output = new CacheDataSink(cache);
            result = Pair.create(new TeeDataSource(upstream, output), withCacheKey(dataSpec, key));
        } else {
            Logger.debug(TAG, hashCode(), "::prepareDataSourceAndSpec(", dataSpec, ") network");
            // Without storage, the original spec is read straight from upstream and nothing is
            // cached.
            result = Pair.create(upstream, dataSpec);
        }

        return result;
    }

    private String getCacheKey(DataSpec dataSpec) {
        // This runs on every open through prepareDataSource, so any non-http(s) scheme, such as a
        // file URI, makes open throw.
        if (!("http".equals(dataSpec.uri.getScheme()) || "https".equals(dataSpec.uri.getScheme()))) {
            throw new UnsupportedOperationException();
        }

        // The key is a hash of the whole path followed by the last path segment, lowercased with a
        // fixed locale. Only URLs that share the whole path share one entry.
        String path = dataSpec.uri.getPath().toLowerCase(Locale.US);
        // For the path "/Videos/Clip.mp4" the key is the hex of the hashCode of
        // "/videos/clip.mp4", then "_clip.mp4".
        return Integer.toHexString(path.hashCode()) + "_" + dataSpec.uri.getLastPathSegment().toLowerCase(Locale.US);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Forwards to the source chosen by the latest open; currentSource is null until the first
        // open.
        return currentSource.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        Logger.debug(TAG, hashCode(), "::close()");

        // currentSource is not cleared here; the next open replaces it.
        if (currentSource != null) {
            currentSource.close();
        }
    }

    private DataSpec withCacheKey(DataSpec dataSpec, String key) {
        // Copies every field and replaces only the key with the computed cache key.
        return new DataSpec(dataSpec.uri, dataSpec.postBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, key, dataSpec.flags);
    }

    private DataSpec withUri(DataSpec dataSpec, Uri uri) {
        return new DataSpec(uri, dataSpec.postBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
    }

}
