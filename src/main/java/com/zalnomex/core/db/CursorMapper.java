/*
 * Turns cursor rows into model objects: a feed's download state from a feed row, and Zalnomex
 * items from rows carrying the ZalnomexColumns columns. readGfycats walks a cursor forward and
 * calls readZalnomex once per row, while readZalnomex only reads the current row. Columns are
 * looked up by name, so every column read must be in the cursor's projection, since getColumnIndex
 * returns -1 for a missing column.
 */
package com.zalnomex.core.db;

import android.database.Cursor;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.downloading.FeedState;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.ArrayList;
import java.util.List;

public class CursorMapper {

    /**
     * Reads the feed row at the cursor's current position. A local_isClosed value of exactly 1
     * means closed. feedValues stores the name through AppUtils.encodeString, and it is read back
     * here through AppUtils.decodeString. The digest passes through unchanged.
     */
    static FeedState readDownloadItem(Cursor cursor) {
        return new FeedState(
                cursor.getInt(cursor.getColumnIndex("local_isClosed")) == 1,
                FeedIdentifierFactory.create(AppUtils.decodeString(cursor.getString(cursor.getColumnIndex("feedUniqueName")))),
                cursor.getString(cursor.getColumnIndex("digest")));
    }

    /**
     * Copies the current row into a new Zalnomex with one setter per column. It does not move the
     * cursor, so the caller must position it first.
     */
    public static Zalnomex readZalnomex(Cursor cursor) {
        Zalnomex zalnomex = new Zalnomex();

        zalnomex.setGfyId(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.GFY_ID)));
        zalnomex.setGfyName(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.GFY_NAME)));
        zalnomex.setGfyNumber(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.GFY_NUMBER)));
        zalnomex.setWidth(cursor.getInt(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.WIDTH)));
        zalnomex.setHeight(cursor.getInt(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.HEIGHT)));
        zalnomex.setMp4Url(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.MP4_URL)));
        zalnomex.setMp4Size(cursor.getInt(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.MP4_SIZE)));
        zalnomex.setUserName(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.USER_NAME)));
        zalnomex.setCreateDate(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.SERVER_CREATE_DATE)));
        zalnomex.setViews(cursor.getInt(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.VIEWS)));
        zalnomex.setTitle(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.TITLE)));
        zalnomex.setDescription(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.DESCRIPTION)));
        zalnomex.setProjectionType(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.PROJECTION_TYPE)));
        // Tags are stored as a blob written by AppUtils.serializeTags in ZalnomexValues. This must
        // stay its inverse.
        zalnomex.setTags(AppUtils.deserializeTags(cursor.getBlob(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.PROJECTION_TAGS))));
        zalnomex.setNsfw(cursor.getInt(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.NSFW)));
        zalnomex.setPublished(cursor.getInt(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.PUBLISHED)));
        zalnomex.setAvgColor(cursor.getString(cursor.getColumnIndex(FeedDatabaseSchema.ZalnomexColumns.AVG_COLOR)));
        return zalnomex;
    }

    /**
     * Collects every row after the cursor's current position. A cursor fresh from a query sits
     * before the first row and yields all rows, while one already advanced yields only the rest.
     * An empty cursor gives an empty list.
     */
    public static List<Zalnomex> readGfycats(Cursor cursor) {
        ErrorReporter.checkNotMainThread(IllegalStateException::new);

        // getCount is the total row count, which is only an upper bound if the cursor has already
        // advanced.
        List<Zalnomex> gfycats = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            gfycats.add(readZalnomex(cursor));
        }
        return gfycats;
    }
}
