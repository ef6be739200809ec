/*
 * Stores creation tasks as rows of the "upload" table in UploadDatabaseHelper's database and tells
 * listeners about each write through a local broadcast. addCreation inserts a row, and the update
 * and delete methods change rows by _id. Each of these sends ACTION_UPLOAD_CHANGED afterwards,
 * carrying UPLOAD_ID_EXTRA when a single task is touched. The get methods rebuild CreationTask
 * objects from cursor rows. observeCreation and observeCreations wrap this DAO in observables that
 * query again when those broadcasts arrive.
 */
package com.zalnomex.creation;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.IntentFilterBuilder;
import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.Size;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.commons.io.IOUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class CreationDAO {
    /**
     * Shared with CreationListObservable, which registers its receiver with this filter so that it
     * hears every change broadcast sent from here.
     */
    static final IntentFilter uploadChangedFilter = new IntentFilterBuilder().addAction("ACTION_UPLOAD_CHANGED").build();
    /**
     * Bitmaps are written through BitmapTypeAdapter as base64 JSON objects; this gson instance
     * fills the reEncodingParams column.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Bitmap.class, new BitmapTypeAdapter())
            .create();

    private final Context context;
    private UploadDatabaseHelper database;
    private LocalBroadcastManager broadcastManager;

    @SuppressWarnings("WeakerAccess")
    public CreationDAO(Context context) {
        Logger.debug("CreationDAO", "<init>()");
        this.context = context;
        database = new UploadDatabaseHelper(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public CreationTask getCreation(long taskId) throws CreationTask.NoSuchTaskException {
        ErrorReporter.checkAccess(IllegalAccessException::new);

        Cursor cursor = null;
        try {
            // Matches on the primary key, so the cursor holds zero or one row.
            cursor = database.getReadableDatabase().query("upload", null, "_id = ?", new String[]{String.valueOf(taskId)}, null, null, null);
            // An unknown id ends in NoSuchTaskException rather than a null result, which keeps the
            // @NonNull contract.
            if (cursor.getCount() < 1) {
                throw new CreationTask.NoSuchTaskException("Task with id = " + taskId + " not exists.");
            }
            cursor.moveToFirst();
            CreationTask.TaskData taskData = new CreationTask.TaskData(cursor);
            return new CreationTask(context, taskData);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @NonNull
    public List<CreationTask> getAllCreations() {
        ErrorReporter.checkAccess(IllegalAccessException::new);
        Cursor cursor = null;
        try {
            cursor = database.getReadableDatabase().query("upload", null, null, null, null, null, null);
            List<CreationTask> creationTasks;
            // With no rows the result is Collections.emptyList(), which cannot be modified, so
            // callers must not add to it.
            if (cursor != null && cursor.getCount() != 0) {
                creationTasks = new ArrayList<>(cursor.getCount());
                // The cursor starts before the first row, so moveToNext visits each row once.
                while (cursor.moveToNext()) {
                    CreationTask.TaskData taskData = new CreationTask.TaskData(cursor);
                    creationTasks.add(new CreationTask(context, taskData));
                }
            } else {
                creationTasks = Collections.emptyList();
            }
            return creationTasks;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    public long addCreation(Uri videoUri, boolean
            isClearSource, ProcessingParams params, Size
                              size, String bitmapPath, Bitmap bitmap, ChannelSource channelSource) {
        Logger.debug("CreationDAO", "addCreation()");
        ErrorReporter.checkAccess(IllegalAccessException::new);
        ContentValues initialValues = new ContentValues();
        initialValues.put("creation_width", size.width);
        initialValues.put("creation_height", size.height);
        initialValues.put("initialUri", videoUri.toString());
        if (bitmap != null) {
            // Copies the preview to a mutable ARGB_8888 bitmap before turning it into bytes for
            // the preview_bitmap blob; without a bitmap that column stays null.
            Bitmap similarBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            byte[] bytes = ImageSaver.toBytes(similarBitmap);
            initialValues.put("preview_bitmap", ImageSaver.encodeBlob(bytes));
        }
        initialValues.put("bitmap_path", bitmapPath);
        // The params go through gson; if serialization fails, the error callback reports it as a
        // LoggedException instead of letting it escape addCreation.
        initialValues.put("reEncodingParams", MenuUtils.<ProcessingParams, String>mapSafely(params, value -> gson.toJson(value), error -> ErrorReporter.report(new LoggedException(error))));
        initialValues.put("flow", channelSource.getName());

        // creationTime is the value CreationUtils.deleteOldCreations compares against its
        // three-day limit.
        initialValues.put("creationTime", System.currentTimeMillis());
        initialValues.put("isClearSource", isClearSource ? 1 : 0);

        // insert returns the new row id, or -1 when the insert fails; that value is still
        // broadcast and returned.
        long taskId = database.getWritableDatabase().insert("upload", null, initialValues);

        broadcastTaskChanged(taskId);
        return taskId;
    }

    private void broadcastChange() {
        broadcastManager.sendBroadcast(new Intent("ACTION_UPLOAD_CHANGED"));
    }

    private void broadcastTaskChanged(long taskId) {
        broadcastManager.sendBroadcast(new Intent("ACTION_UPLOAD_CHANGED").putExtra("UPLOAD_ID_EXTRA", taskId));
    }

    public int deleteCreation(int taskId) {
        ErrorReporter.checkAccess(IllegalAccessException::new);
        try {
            return database.getWritableDatabase()
                    .delete("upload", "_id = ?", new String[]{String.valueOf(taskId)});
        } finally {
            // Sending from finally means listeners are told even when the delete throws, and even
            // when no row matched the id.
            broadcastTaskChanged(taskId);
        }
    }

    public int deleteAllCreations() {
        ErrorReporter.checkAccess(IllegalAccessException::new);
        try {
            // A null where clause removes every row and returns their count; the broadcast that
            // follows carries no id.
            return database.getWritableDatabase().delete("upload", null, null);
        } finally {
            broadcastChange();
        }
    }

    public int updateCreation(int taskId, ContentValues contentValues) {
        ErrorReporter.checkAccess(IllegalAccessException::new);
        try {
            // contentValues names the columns to change; the result is the number of rows updated,
            // 0 for an unknown id.
            return database.getWritableDatabase().update("upload", contentValues, "_id = ?", new String[]{String.valueOf(taskId)});
        } finally {
            broadcastTaskChanged(taskId);
        }
    }

    public Observable<CreationTask> observeCreation(long taskId) {
        return new CreationTaskObservable(taskId, broadcastManager, this);
    }

    public Observable<List<CreationTask>> observeCreations() {
        return new CreationListObservable(broadcastManager, this);
    }

}
