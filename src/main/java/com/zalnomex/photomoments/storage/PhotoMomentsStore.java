/*
 * Persists photo moments, per-photo fingerprints and thumbnail metadata in SQLite through
 * MomentsDbHelper, and announces moment changes through a notifier shared by every instance.
 * saveMoments and deleteMoments run in a transaction and then emit both the type Uri and the base
 * Uri. observeMoments turns those emits into fresh query results on an IO thread. Fingerprint and
 * thumbnail saves emit nothing.
 */
package com.zalnomex.photomoments.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.photomoments.finder.data.ImageInfo;
import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Emitter;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class PhotoMomentsStore {
  /**
   * Static, so a write through one store instance reaches observers created on any other instance.
   */
  private static ChangeNotifier notifier = new ChangeNotifier();
  private MomentsDbHelper dbHelper;

  public PhotoMomentsStore(Context context) {
    dbHelper = new MomentsDbHelper(context);
  }

  public Observable<List<PhotoMoment>> loadMoments() {
    return observeMoments(null);
  }

  public Observable<List<PhotoMoment>> observeMoments(String momentsType) {
    // If triggers arrive faster than queries finish, onBackpressureLatest keeps only the newest
    // one, so a burst of changes collapses into one query; observeOn then runs the query on
    // Schedulers.io() instead of the caller's thread.
    return Observable.create(emitter -> {
      ErrorReporter.checkSubscriptionAccess(IllegalAccessException::new);
      ChangeNotifier.Callback callback = () -> emitter.onNext(null);
      // Each onNext(null) is only a trigger that the map stage replaces with a fresh query result,
      // so this first call yields the current rows and each later notify yields the updated rows.
      emitter.onNext(null);
      // With a null type the observer listens on the base Uri, which every save and delete emits,
      // so it refreshes after any moment write; with type "x" it refreshes only after writes
      // passed "x".
      Uri uri = momentsType != null
        ? MomentsUri.buildUri(momentsType)
        : MomentsUri.baseUri();
      notifier.subscribe(uri, callback);
      // Disposing the subscriber removes this callback from the shared notifier; otherwise
      // callbacks would pile up in its static map.
      emitter.setSubscription(Subscriptions.create(() -> notifier.unsubscribe(callback)));
    }, Emitter.BackpressureMode.BUFFER)
      .onBackpressureLatest()
      .observeOn(Schedulers.io())
      .map(ignoredVoid -> queryMoments(momentsType));
  }

  public List<PhotoMoment> queryMoments(String momentType) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    String selection = null;
    String[] selectionArgs = null;
    // A null type leaves the selection empty, so moments of every type are returned.
    if (momentType != null) {
      selection = "photo_moment_type == ?";
      selectionArgs = new String[] {momentType};
    }
    // A null projection reads all columns, and rows come newest first by first_photo_date_taken.
    Cursor cursor = dbHelper.getReadableDatabase().query(
      "photo_moments_table",
      null,
      selection,
      selectionArgs,
      null,
      null,
      "first_photo_date_taken desc"
    );
    List<PhotoMoment> photoMoments = new ArrayList<>();
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String id = cursor.getString(cursor.getColumnIndex("photo_moment_id"));
          String type = cursor.getString(cursor.getColumnIndex("photo_moment_type"));
          String json = cursor.getString(cursor.getColumnIndex("photos_data"));
          // photos_data is the JSON array written by saveMoments; Arrays.asList gives a fixed-size
          // list backed by the decoded array.
          List<MomentFrame> photos = Arrays.asList(new Gson().fromJson(json, MomentFrame[].class));
          Long timestamp = cursor.getLong(cursor.getColumnIndex("first_photo_date_taken"));
          int hash = cursor.getInt(cursor.getColumnIndex("poster_average_color"));
          int width = cursor.getInt(cursor.getColumnIndex("preview_width"));
          int height = cursor.getInt(cursor.getColumnIndex("preview_height"));
          int orientation = cursor.getInt(cursor.getColumnIndex("preview_orientation"));
          String path = cursor.getString(cursor.getColumnIndex("preview_thumbnail_path"));
          photoMoments.add(new PhotoMoment(id, type, photos, timestamp, hash, width, height, orientation, path));
        } while (cursor.moveToNext());
      }
    }
    finally {
      // Closes the cursor even when decoding a row throws.
      if (cursor != null) {
        cursor.close();
      }
    }
    return photoMoments;
  }

  /**
   * Unlike queryMoments, this always filters by type, reads only the id column and applies no
   * ordering.
   */
  public List<String> queryMomentIds(String momentType) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    String selection = "photo_moment_type == ?";
    String[] selectionArgs = new String[] {momentType};
    Cursor cursor = dbHelper.getReadableDatabase().query(
      "photo_moments_table",
      new String[] {"photo_moment_id"},
      selection,
      selectionArgs,
      null,
      null,
      null
    );
    List<String> ids = new ArrayList<>();
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String id = cursor.getString(cursor.getColumnIndex("photo_moment_id"));
          ids.add(id);
        } while (cursor.moveToNext());
      }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return ids;
  }

  public boolean hasMoments() {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    boolean result = false;
    String query = "SELECT COUNT(*) FROM photo_moments_table";
    Cursor cursor = null;
    try {
      cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
      if (cursor != null && cursor.moveToFirst()) {
        // COUNT(*) returns one row; result stays false when the count is 0 or no row comes back.
        result = cursor.getInt(0) != 0;
      }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  public void saveMoments(List<PhotoMoment> moments, String momentsType) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // All inserts commit together; an exception before setTransactionSuccessful rolls back the
    // whole batch and skips the notifications below.
    db.beginTransaction();
    try {
      for (PhotoMoment photoMoment : moments) {
        ContentValues values = new ContentValues();
        values.put("photo_moment_id", photoMoment.getId());
        values.put("photo_moment_type", photoMoment.getType());
        List frames = photoMoment.getPhotos();
        MomentFrame[] framesArray = (MomentFrame[]) frames.toArray(new MomentFrame[frames.size()]);
        String json = new Gson().toJson(framesArray);
        values.put("photos_data", json);
        values.put("first_photo_date_taken", photoMoment.getTimestamp());
        values.put("poster_average_color", photoMoment.getHash());
        values.put("preview_width", photoMoment.getWidth());
        values.put("preview_height", photoMoment.getHeight());
        values.put("preview_orientation", photoMoment.getOrientation());
        values.put("preview_thumbnail_path", photoMoment.getPath());
        // CONFLICT_IGNORE keeps the existing row when photo_moment_id is already stored, so saving
        // a moment again does not update its fields.
        db.insertWithOnConflict("photo_moments_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
      }
      db.setTransactionSuccessful();
    }
    finally {
      db.endTransaction();
    }
    // Notifies by the momentsType argument, not by each moment's own type, once the batch is
    // committed.
    notifier.emit(MomentsUri.buildUri(momentsType));
    notifier.emit(MomentsUri.baseUri());
  }

  public void deleteMoments(List<String> momentIds, String momentsType) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();
    try {
      for (String momentId : momentIds) {
        // Both id and type must match, so an id stored under a different type is left in place.
        db.delete(
          "photo_moments_table",
          "photo_moment_id == ? AND photo_moment_type == ?",
          new String[] {momentId, momentsType});
      }
      db.setTransactionSuccessful();
    }
    finally {
      db.endTransaction();
    }
    // Emits even when no row matched, so observers re-query anyway.
    notifier.emit(MomentsUri.buildUri(momentsType));
    notifier.emit(MomentsUri.baseUri());
  }

  public void saveFingerprints(Map<Long, Long> fingerprints) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Each insert runs on its own, outside a transaction; CONFLICT_REPLACE on the unique photo_id
    // overwrites an older fingerprint for the same photo.
    for (Map.Entry<Long, Long> entry : fingerprints.entrySet()) {
      ContentValues values = new ContentValues();
      values.put("photo_id", entry.getKey());
      values.put("fingerprint", entry.getValue());
      db.insertWithOnConflict("fingerprints_cache_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
  }

  public Map<Long, ImageInfo> loadThumbnails() {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    Cursor cursor = dbHelper.getReadableDatabase().query(
      "thumbnails_data_cache_table",
      null,
      null,
      null,
      null,
      null,
      null
    );
    // Keyed by photo_id; ThumbnailCache loads this whole map into memory on first use.
    Map<Long, ImageInfo> thumbnails = new HashMap<>();
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          long id = cursor.getLong(cursor.getColumnIndex("photo_id"));
          int averageColor = cursor.getInt(cursor.getColumnIndex("average_color"));
          int width = cursor.getInt(cursor.getColumnIndex("thumbnail_width"));
          int height = cursor.getInt(cursor.getColumnIndex("thumbnail_height"));
          int orientation = cursor.getInt(cursor.getColumnIndex("thumbnail_orientation"));
          String path = cursor.getString(cursor.getColumnIndex("thumbnail_file_path"));
          thumbnails.put(id, new ImageInfo(averageColor, width, height, orientation, path));
        } while (cursor.moveToNext());
      }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return thumbnails;
  }

  public void saveThumbnails(Map<Long, ImageInfo> thumbnails) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Writes every entry passed in; ThumbnailCache passes its entire map, so rows are rewritten on
    // each save, and CONFLICT_REPLACE keeps one row per photo_id.
    for (Map.Entry<Long, ImageInfo> entry : thumbnails.entrySet()) {
      ContentValues values = new ContentValues();
      values.put("photo_id", entry.getKey());
      // The value from getHash goes into average_color, the column loadThumbnails reads back as
      // the first ImageInfo argument.
      values.put("average_color", entry.getValue().getHash());
      values.put("thumbnail_width", entry.getValue().getWidth());
      values.put("thumbnail_height", entry.getValue().getHeight());
      values.put("thumbnail_orientation", entry.getValue().getOrientation());
      values.put("thumbnail_file_path", entry.getValue().getPath());
      db.insertWithOnConflict("thumbnails_data_cache_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
  }
}
