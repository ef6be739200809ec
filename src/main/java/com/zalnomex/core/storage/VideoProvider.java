/*
 * Serves read-only file descriptors for content URIs whose path is <source>/<segment>/<gfyId>.
 * openFile maps the segment to a StorageType and looks up the cache file under the same key
 * CachedMediaFilesManager uses. For REMOTE it fetches the item and downloads the file when it is
 * missing. Any other URI, or an unavailable file, gives FileNotFoundException. Queries return
 * null, and writes throw.
 */
package com.zalnomex.core.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zalnomex.common.KeyValue;
import com.zalnomex.core.GfyCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Answers the URIs VideoUris builds, content://<app id>.videoprovider/<CACHED|REMOTE>/<segment>/<gfyId>,
 * with the item's cached file; for a REMOTE URI an item not cached yet is fetched and downloaded
 * into the cache first. Read only.
 */
public class VideoProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is set up here; the cache and GfyCore are reached only when a file is opened.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        StorageType type = storageType(uri);
        return type == null ? null : type.getMimeType();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        StorageType type = storageType(uri);
        if (type == null) {
            throw new FileNotFoundException("Not a video provider URI: " + uri);
        }
        // storageType already ensured exactly three segments, so index 2 is the gfyId.
        String gfyId = uri.getPathSegments().get(2);
        File file = DefaultDiskCache.getInstance().getFile(CachedMediaFilesManager.cacheKey(gfyId, type));
        // A CACHED URI never triggers a download; a missing file falls through to the "Not cached"
        // error.
        if ((file == null || !file.isFile()) && VideoUris.VideoSource.REMOTE.name().equals(uri.getPathSegments().get(0))) {
            try {
                // This blocks the calling thread until the item is fetched and its file is stored.
                // first() throws when nothing is emitted, and that error is caught below along
                // with any download error.
                file = GfyCore.getFeedManager().fetchZalnomex(gfyId).toObservable()
                        .concatMap(zalnomex -> GfyCore.getStorage().downloadFile(zalnomex, type, new KeyValue("source", "VideoProvider")))
                        .toBlocking().first();
            } catch (RuntimeException e) {
                FileNotFoundException notFound = new FileNotFoundException("Can not download " + uri);
                // The original error is kept as the cause, because FileNotFoundException has no
                // constructor that takes one.
                notFound.initCause(e);
                throw notFound;
            }
        }
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("Not cached: " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * The storage type of a <source>/<segment>/<gfyId> URI; null for any other path.
     */
    private static StorageType storageType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // "REMOTE/gif1/abc" splits into [REMOTE, gif1, abc] and matches GIF1 by its path segment;
        // the source segment is not checked here.
        if (segments.size() == 3) {
            for (StorageType type : StorageType.values()) {
                if (type.getPathSegment().equals(segments.get(1))) {
                    return type;
                }
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves files only, so it has no rows to return.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The video provider is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The video provider is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The video provider is read only");
    }
}
