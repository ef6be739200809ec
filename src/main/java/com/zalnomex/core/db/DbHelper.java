/*
 * Opens zalnomex_feed.db at schema version 1. SQLiteOpenHelper calls onCreate only when the file
 * does not exist yet, and onUpgrade when an existing file carries a lower version number.
 */
package com.zalnomex.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnomex.core.db.upgrade.DatabaseUpgrader;

/**
 * The feed cache database of ZalnoMexContentProvider: items (gfyList), feeds (gfyFeed, whose
 * digest is the cursor of the next page), the items' places in each feed, trending tags, and the
 * blocked users and items that feed queries leave out.
 */
class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zalnomex_feed.db";
    /**
     * Raising this number makes the next open call onUpgrade with the stored old version, so
     * onCreate must always build the newest schema.
     */
    private static final int DATABASE_VERSION = 1;

    DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // gfyId is UNIQUE NOT NULL, so a second row with the same gfyId conflicts instead of
        // duplicating; deleted starts at 0.
        db.execSQL("CREATE TABLE gfyList (_id INTEGER PRIMARY KEY AUTOINCREMENT, gfyId TEXT UNIQUE NOT NULL, "
                + "gfyName TEXT, gfyNumber TEXT, width INTEGER, height INTEGER, mp4Url TEXT, mp4Size INTEGER, "
                + "userName TEXT, servertCreateDate TEXT, localCreateDate TEXT, views INTEGER, title TEXT, "
                + "description TEXT, projectionType TEXT, tags BLOB, deleted INTEGER NOT NULL DEFAULT 0, "
                + "nsfw INTEGER, avgColor TEXT, published INTEGER)");
        db.execSQL("CREATE TABLE gfyFeed (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedUniqueName TEXT NOT NULL, "
                + "digest TEXT, createDate TEXT, local_isClosed INTEGER NOT NULL DEFAULT 0)");
        // Links gfyFeed._id to gfyList._id, with indexInFeed giving the order. No foreign keys are
        // declared, so removing a feed or item leaves these rows unless the writer deletes them
        // too.
        db.execSQL("CREATE TABLE zalnoMexFeedRelations (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "feed_Id INTEGER NOT NULL, zalnoMex_Id INTEGER NOT NULL, indexInFeed INTEGER)");
        db.execSQL("CREATE TABLE trendingTags (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT)");
        // UNIQUE, so blocking the same username twice conflicts rather than adding a second row;
        // the same holds for gfy_id below.
        db.execSQL("CREATE TABLE blocked_users (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE)");
        db.execSQL("CREATE TABLE blocked_gfycats (_id INTEGER PRIMARY KEY AUTOINCREMENT, gfy_id TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrader gets the stored version and steps the schema up to newVersion.
        new DatabaseUpgrader(db, oldVersion).upgradeTo(newVersion);
    }
}
