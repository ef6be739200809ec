/*
 * Exposes the local "upload" table through a content provider with two URI shapes: the whole
 * collection and a single row by id. Queries read through the database helper and register the
 * caller's URI for change notifications, while inserts, updates and deletes call notifyChange so
 * those cursors refresh. Updates and deletes are only accepted for a single row and share one
 * dispatch method that runs the delete or update callback on the row id from the URI.
 */
package com.zalnomex.creation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

public class CreationContentProvider extends ContentProvider {
    /**
     * Maps URIs to 0 for "uploads" and 1 for "uploads/#"; the "#" wildcard matches only a numeric
     * segment, so "uploads/abc" gets NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(CreationContract.AUTHORITY, "uploads", 0);
        uriMatcher.addURI(CreationContract.AUTHORITY, "uploads/#", 1);
    }

    private CreationDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Opens the helper here rather than in a field initializer because getContext() is only
        // usable once the provider is attached.
        ErrorReporter.check(CreationPreconditions.get());
        Logger.debug("CreationContentProvider", "onCreate()");
        dbHelper = new CreationDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for an unknown URI, so callers get a null cursor after the error is reported.
        Cursor result = null;
        ErrorReporter.check(QueryPrecondition.get());
        switch (uriMatcher.match(uri)) {
            case 0: {//uploads
                result = dbHelper.getReadableDatabase().query("upload", null, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case 1: {//uploads/#
                // The caller's selection is ignored for a single row; for "uploads/42" this
                // queries "_id = ?" with argument "42".
                result = dbHelper.getReadableDatabase().query("upload", null, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            }
            default: {
                ErrorReporter.report(new IllegalArgumentException("Unknown uri: " + uri + " for query."));
            }
        }
        if (result != null) {
            // Ties the cursor to the requested URI, so a later notifyChange on that URI or an
            // ancestor tells observers to requery.
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        switch (uriMatcher.match(uri)) {
            case 0: {//uploads
                // Stamps the creation time into the caller's ContentValues object itself; a null
                // values argument would throw here.
                values.put("creationTime", System.currentTimeMillis());
                long taskId = dbHelper.getWritableDatabase().insert("upload", null, values);
                // Builds the row URI from the new row id, which insert returns as -1 when the row
                // could not be written.
                result = CreationContract.buildUploadUri(taskId);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default: {
                ErrorReporter.report(new IllegalArgumentException("Unknown uri: " + uri + " insert."));
            }
        }
        return result;
    }

    /**
     * Deletes the single row with the given id, ignoring the ContentValues argument, and returns
     * the count of rows removed.
     */
    final private e.c.f<ContentValues, String, Integer> deleteOperation = new e.c.f<ContentValues, String, Integer>() {
        @Override
        public Integer a(ContentValues values, String rowId) {
            return dbHelper.getWritableDatabase().delete("upload", "_id = ?", new String[]{rowId});
        }
    };

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection and its arguments are never used; only "uploads/#" URIs delete anything.
        return performUpdate(uri, null, deleteOperation);
    }

    final private e.c.f<ContentValues, String, Integer> updateOperation = new e.c.f<ContentValues, String, Integer>() {
        @Override
        public Integer a(ContentValues values, String rowId) {
            // Writes the given values to the one row with this id and returns how many rows
            // changed, 0 if the id does not exist.
            return dbHelper.getWritableDatabase().update("upload", values, "_id = ?", new String[]{rowId});
        }
    };

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return performUpdate(uri, values, updateOperation);
    }

    private Integer performUpdate(Uri uri, ContentValues values,
                                  e.c.f<ContentValues, String, Integer> operation) {
        // The value -1 marks "no operation ran", so notification is skipped for unsupported or
        // unknown URIs.
        int result = -1;
        ErrorReporter.check(UpdatePrecondition.get());
        switch (uriMatcher.match(uri)) {
            case 0: {//uploads
                ErrorReporter.report(new IllegalArgumentException("Action not supported for all tasks, uri = " + uri));
                break;
            }
            default: {
                ErrorReporter.report(new IllegalArgumentException("Unknown uri: " + uri + " update."));
                break;
            }
            // Case order inside a switch does not matter; as the last label this case simply ends
            // the switch, and "uploads/7" passes the row id "7" to the callback.
            case 1: {//uploads/#
                result = operation.a(values, uri.getLastPathSegment());
            }
        }
        if (result != -1) {
            // Fires even when the operation touched zero rows, since only -1 suppresses it.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }
}
