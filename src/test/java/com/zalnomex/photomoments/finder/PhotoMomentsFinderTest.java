/*
 * Runs PhotoMomentsFinder against a test MediaStore provider and checks how it groups photos into
 * moments. Gallery is registered under the MediaStore authority, so the finder's image query and
 * thumbnail opens land in it. The finder gets a FingerprintBuffer and a ThumbnailCache over one
 * PhotoMomentsStore, and its Observable result is collected into one list. Of four photos, only
 * the two of the same size taken 30 s apart form a moment.
 */
package com.zalnomex.photomoments.finder;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.storage.FingerprintBuffer;
import com.zalnomex.photomoments.storage.PhotoMomentsStore;
import com.zalnomex.photomoments.storage.ThumbnailCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Native graphics mode gives real Bitmap compression and decoding, which the JPEG written for each
 * thumbnail relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMomentsFinderTest {

    /** The gallery: images newest first, as the finder's query asks; no thumbnail rows. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the finder's projection, or a single _data column without one. The
            // rows below are positional, so their order must match the projection the finder
            // sends.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_data"});
            // Only the main images URI gets rows; any other query, such as one for thumbnails,
            // returns an empty cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // id, taken (ms), width: 11 and 12 are 30 s apart; 13 is 70 s before 12; 14 has another size.
                long[][] photos = {{11, 100_000, 4000}, {12, 70_000, 4000}, {14, 65_000, 3000}, {13, 0, 4000}};
                for (long[] p : photos) {
                    // Each row carries the id, the path /p/<id>.jpg and the name <id>.jpg, with
                    // the width and taken time from the table in their columns; the remaining
                    // values are the same for all four photos.
                    cursor.addRow(new Object[]{p[0], "/p/" + p[0] + ".jpg", p[0] + ".jpg", 100_000, 0, p[2], 3000, p[1], 0.0, 0.0});
                }
            }
            return cursor;
        }

        /** Every image's thumbnail is one small JPEG. */
        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
            // The same cache file is rewritten for each request, so every image gets an identical
            // 40x30 thumbnail.
            File file = new File(getContext().getCacheDir(), "thumb.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // The override may only throw FileNotFoundException, so a write failure is wrapped
                // in one.
                throw new FileNotFoundException(e.toString());
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photosOfOneSizeWithinAMinuteOfEachOtherMakeOneMoment() {
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PhotoMomentsStore store = new PhotoMomentsStore(RuntimeEnvironment.getApplication());

        // toList collects every emitted moment, and toBlocking().single() waits for completion and
        // returns that one list.
        List<PhotoMoment> moments = new PhotoMomentsFinder(new FingerprintBuffer(store), new ThumbnailCache(store))
                .findPhotoMoments(RuntimeEnvironment.getApplication(), "time_30_sec")
                .toList().toBlocking().single();

        assertEquals(1, moments.size());
        // 11 and 12 are 30 s apart, while 13 is 70 s from 12 and 14 differs in width, so both stay
        // out. The id joins the member ids newest first, and the timestamp and cover match the
        // newest photo, 11.
        assertEquals("11.12", moments.get(0).getId());
        assertEquals(Long.valueOf(100_000), moments.get(0).getTimestamp());
        assertEquals("/p/11.jpg", moments.get(0).getCoverPath());
    }
}
