/*
 * Opens upload.db at schema version 18 and owns the single "upload" table that CreationDAO reads
 * and writes. Any change of version, up or down, drops the table and creates it again, so every
 * stored creation is lost rather than migrated.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDatabaseHelper extends SQLiteOpenHelper {

    public UploadDatabaseHelper(Context context) {
        // Raising this number triggers onUpgrade and lowering it triggers onDowngrade; both wipe
        // the table.
        super(context, "upload.db", null, 18);
    }

    /**
     * IF NOT EXISTS lets dropAndReCreate reuse this method. AUTOINCREMENT on _id means the id of a
     * deleted task is never given to a later row.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // initialUri is the only required column besides _id, and addCreation always sets it.
        // Step and counters default to 0.
        sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS upload (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "creation_width INTEGER DEFAULT 0, " +
                        "creation_height INTEGER DEFAULT 0, " +
                        "initialUri TEXT NOT NULL, " +
                        "localGifUri TEXT, " +
                        "localVideoUri TEXT, " +
                        "creationTime INTEGER NULL, " +
                        "ready_for_delete_time INTEGER NULL, " +
                        "reEncodingParams BLOB, " +
                        "step INTEGER DEFAULT 0, " +
                        "preview_bitmap BLOB, " +
                        "bitmap_path TEXT, " +
                        "username TEXT, " +
                        "gfy_name TEXT, " +
                        "secret TEXT, " +
                        "error TEXT, " +
                        "remote_creation_exceptions TEXT, " +
                        "remote_try_count INTEGER DEFAULT 0, " +
                        "encodingDuration INTEGER DEFAULT 0, " +
                        "uploadingDuration INTEGER DEFAULT 0, " +
                        "serverDuration INTEGER DEFAULT 0, " +
                        "flow TEXT, " +
                        "isClearSource INTEGER DEFAULT 0 "
                        + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        dropAndReCreate(sqLiteDatabase);
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper throws on a downgrade by default; this override wipes the table
        // instead.
        dropAndReCreate(db);
    }


    private void dropAndReCreate(SQLiteDatabase sqLiteDatabase) {
        // The table must be dropped first, because onCreate uses IF NOT EXISTS and would otherwise
        // keep the old table layout.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS upload");
        onCreate(sqLiteDatabase);
    }
}
