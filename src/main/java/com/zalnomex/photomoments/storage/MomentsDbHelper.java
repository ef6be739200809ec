/*
 * Defines the SQLite schema of moments.db: one table of photo moments and two per-photo cache
 * tables keyed by a unique photo_id. Any version change drops all three tables and rebuilds them,
 * so stored data does not survive a schema bump.
 */
package com.zalnomex.photomoments.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MomentsDbHelper extends SQLiteOpenHelper {
  public MomentsDbHelper(Context context) {
    // Schema version 8; raising it triggers onUpgrade, which discards all stored rows.
    super(context, "moments.db", null, 8);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // photo_moment_id is UNIQUE, which makes the store's CONFLICT_IGNORE inserts skip moments
    // already saved; photos_data holds the frames as a JSON array.
    db.execSQL("CREATE TABLE IF NOT EXISTS photo_moments_table ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
      + "photo_moment_id TEXT NOT NULL UNIQUE, "
      + "photo_moment_type TEXT NOT NULL, "
      + "photos_data TEXT NOT NULL, "
      + "first_photo_date_taken INTEGER DEFAULT " + 0 + ", "
      + "poster_average_color INTEGER DEFAULT " + 0 + ", "
      + "preview_width INTEGER DEFAULT " + 0 + ", "
      + "preview_height INTEGER DEFAULT " + 0 + ", "
      + "preview_orientation INTEGER DEFAULT " + 0 + ", "
      + "preview_thumbnail_path TEXT "
      + ");");
    // The UNIQUE photo_id lets CONFLICT_REPLACE inserts overwrite a photo's earlier row instead of
    // adding a second one.
    db.execSQL("CREATE TABLE IF NOT EXISTS fingerprints_cache_table ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
      + "photo_id INTEGER DEFAULT " + 0 + " UNIQUE, "
      + "fingerprint INTEGER DEFAULT " + 0 + " "
      + ");");
    db.execSQL("CREATE TABLE IF NOT EXISTS thumbnails_data_cache_table ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
      + "photo_id INTEGER DEFAULT " + 0 + " UNIQUE, "
      + "average_color INTEGER DEFAULT " + 0 + ", "
      + "thumbnail_width INTEGER DEFAULT " + 0 + ", "
      + "thumbnail_height INTEGER DEFAULT " + 0 + ", "
      + "thumbnail_orientation INTEGER DEFAULT " + 0 + ", "
      + "thumbnail_file_path TEXT "
      + ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops instead of migrating, whatever oldVersion is, then recreates the empty schema.
    db.execSQL("DROP TABLE IF EXISTS photo_moments_table");
    db.execSQL("DROP TABLE IF EXISTS fingerprints_cache_table");
    db.execSQL("DROP TABLE IF EXISTS thumbnails_data_cache_table");
    onCreate(db);
  }
}
