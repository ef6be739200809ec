/*
 * Builds ContentValues for the feed cache tables: item rows, feed rows with their closed flag and
 * digest, link rows that place an item in a feed, and the deleted flag. Each method returns a new
 * ContentValues holding only the columns it names.
 */
package com.zalnomex.core.db;

import android.content.ContentValues;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.Date;

class ZalnomexValues {

    /**
     * Maps every field that CursorMapper.readZalnomex reads back, and the two must change together.
     * _ID and DELETED are not set here; deletion goes through deletedValues.
     */
    static ContentValues toValues(Zalnomex zalnomex) {
        ContentValues values = new ContentValues();
        values.put(FeedDatabaseSchema.ZalnomexColumns.GFY_ID, zalnomex.getGfyId());
        values.put(FeedDatabaseSchema.ZalnomexColumns.GFY_NAME, zalnomex.getGfyName());
        values.put(FeedDatabaseSchema.ZalnomexColumns.GFY_NUMBER, zalnomex.getGfyNumber());
        values.put(FeedDatabaseSchema.ZalnomexColumns.WIDTH, zalnomex.getWidth());
        values.put(FeedDatabaseSchema.ZalnomexColumns.HEIGHT, zalnomex.getHeight());
        values.put(FeedDatabaseSchema.ZalnomexColumns.MP4_URL, zalnomex.getMp4Url());
        values.put(FeedDatabaseSchema.ZalnomexColumns.MP4_SIZE, zalnomex.getMp4Size());
        values.put(FeedDatabaseSchema.ZalnomexColumns.USER_NAME, zalnomex.getUserName());
        values.put(FeedDatabaseSchema.ZalnomexColumns.SERVER_CREATE_DATE, zalnomex.getCreateDate());
        // Stamped with the current time on every conversion, not taken from the zalnomex. readZalnomex
        // never reads it back.
        values.put(FeedDatabaseSchema.ZalnomexColumns.LOCAL_CREATE_DATE, AppUtils.DATE_FORMAT.format(new Date()));
        values.put(FeedDatabaseSchema.ZalnomexColumns.VIEWS, zalnomex.getViews());
        values.put(FeedDatabaseSchema.ZalnomexColumns.TITLE, zalnomex.getTitle());
        values.put(FeedDatabaseSchema.ZalnomexColumns.DESCRIPTION, zalnomex.getDescription());
        values.put(FeedDatabaseSchema.ZalnomexColumns.PROJECTION_TYPE, zalnomex.getProjectionType());
        values.put(FeedDatabaseSchema.ZalnomexColumns.PROJECTION_TAGS, AppUtils.serializeTags(zalnomex.getTags()));
        values.put(FeedDatabaseSchema.ZalnomexColumns.NSFW, zalnomex.getNsfw());
        values.put(FeedDatabaseSchema.ZalnomexColumns.PUBLISHED, zalnomex.getPublished());
        values.put(FeedDatabaseSchema.ZalnomexColumns.AVG_COLOR, zalnomex.getAvgColor());

        return values;
    }

    /**
     * Holds only the closed flag and the digest, so used alone it sets just these two columns and
     * leaves the feed's name and createDate alone. Android binds a Boolean as 1 or 0, which
     * matches the == 1 test in readDownloadItem.
     */
    static ContentValues feedClosedValues(String digest, boolean closed) {
        ContentValues values = new ContentValues();
        // Feed-table column names are string literals here and in readDownloadItem rather than
        // schema constants, so renaming a column means editing both places.
        values.put("local_isClosed", closed);
        values.put("digest", digest);
        return values;
    }

    /**
     * Starts from feedClosedValues and adds a createDate stamped with the current time. The unique
     * name is encoded with AppUtils.encodeString, which readDownloadItem reverses with
     * decodeString.
     */
    static ContentValues feedValues(String uniqueName, String digest, boolean closed) {
        ContentValues values = feedClosedValues(digest, closed);
        values.put("createDate", AppUtils.DATE_FORMAT.format(new Date()));
        values.put("feedUniqueName", AppUtils.encodeString(uniqueName));
        return values;
    }

    /**
     * One row linking a feed row to a zalnomex row. indexInFeed records the item's position in that
     * feed.
     */
    static ContentValues feedItemValues(long zalnomexId, long feedId, int indexInFeed) {
        ContentValues values = new ContentValues();
        values.put("feed_Id", feedId);
        values.put("zalnomex_Id", zalnomexId);
        values.put("indexInFeed", indexInFeed);
        return values;
    }

    static ContentValues deletedValues(boolean deleted) {
        ContentValues values = new ContentValues();
        // The flag is written as an explicit 1 or 0 integer.
        values.put(FeedDatabaseSchema.ZalnomexColumns.DELETED, deleted ? 1 : 0);
        return values;
    }
}
