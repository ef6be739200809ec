/*
 * Exposes the app's SQLite store of feeds, feed items and block lists through an Android content
 * provider, and adds direct methods for writing whole feeds and flagging single items. query
 * routes each matched URI code either to a plain table query or to a raw join that lists one
 * feed's items in stored order, hiding deleted and blocked items; insert and delete cover the
 * block lists and single feed rows. Feed writes run insertOrReplaceFeed to insertFeed (skipped
 * when isFeedUpToDate holds), updateFeed to updateFeedRows (guarded by a digest compare-and-set),
 * and closeFeed to closeFeedRows; each runs in a transaction and, on success, notifies the feed
 * URI. All methods share the DbHelper that onCreate creates, so onCreate must run before any of
 * them.
 */
package com.zalnomex.core.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnomex.common.ContentValuesBuilder;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.IoUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ExpirationChecker;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ZalnoMexContentProvider extends ContentProvider {
    private static final boolean debugEnabled = Logger.DEBUG;
    /**
     * Maps URIs under the authority to codes: 3 the item table, 4 the feed table, 5 one feed by
     * encoded id, 6 that feed's items, 9 trending tags, 11 and 12 the block lists; "*" matches
     * exactly one path segment.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "feed/*", 5);
        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "feed/*/gfycats", 6);
        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "gfycats", 3);
        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "feed", 4);
        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "trending_tags", 9);

        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "blocked_gfycats", 12);
        uriMatcher.addURI(ZalnoMexContract.AUTHORITY, "blocked_users", 11);
    }

    /**
     * Assigned in onCreate; every method fetches a readable or writable database from it per call
     * rather than holding one.
     */
    private DbHelper dbHelper;

    public static Uri buildFeedUri(FeedIdentifier feed) {
        return Uri.withAppendedPath(ZalnoMexContract.Root.CONTENT_URI, AppUtils.encodeString(feed.getUniqueIdentifier()));
    }

    public static Uri buildFeedGfycatsUri(FeedIdentifier feed) {
        return Uri.withAppendedPath(buildFeedUri(feed), "gfycats");
    }

    /**
     * Segment 1 is the encoded id for both code 5 and code 6 URIs; for code 6 the trailing
     * "gfycats" segment is ignored. The factory result may be null, and every caller checks for
     * it.
     */
    private FeedIdentifier parseFeedFromUri(Uri gfycatsUri) {
        String feedIdString = gfycatsUri.getPathSegments().get(1);
        String feedIdPath = AppUtils.decodeString(feedIdString);
        return FeedIdentifierFactory.create(feedIdPath);
    }

    @Override
    public boolean onCreate() {
        Logger.debug("ZalnoMexContentProvider", "onCreate()");
        dbHelper = new DbHelper(getContext());
        return true;
    }

    /**
     * Compares against the encoded form of the name, the same encoding that insertFeedRow and
     * delete use when matching feedUniqueName.
     */
    private Cursor queryFeedByName(String feedName) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        return database.query("gfyFeed", null, "feedUniqueName = ?", new String[]{AppUtils.encodeString(feedName)}, null, null, null);
    }

    /**
     * Called first by query and by the feed and item write methods, so they fail through
     * ErrorReporter when invoked on the main thread.
     */
    private void logInvocation() {
        ErrorReporter.checkNotMainThread(IllegalStateException::new);
    }

    /**
     * Returns -1 when no row has this name, otherwise the _id of the first matching row; the
     * cursor is closed on both paths.
     */
    private long findFeedId(String feedUniqueName) {
        final Cursor cursor = queryFeedByName(feedUniqueName);

        long feedId;
        if (cursor.getCount() == 0) {
            cursor.close();
            feedId = -1;
        } else {
            cursor.moveToFirst();
            try {
                feedId = cursor.getLong(cursor.getColumnIndex("_id"));
            } finally {
                cursor.close();
            }
        }
        return feedId;
    }

    /**
     * Returns null for an unmatched URI or an unparsable feed id; a non-null cursor is tied to the
     * requested URI for change notifications.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.debug("ZalnoMexContentProvider", "query(", uri, ", ", projection, ", ", selection, ", ", selectionArgs, ", ", sortOrder, ")");
        logInvocation();

        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 3:
                cursor = dbHelper.getReadableDatabase().query(
                        "gfyList", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 5:
                // Returns the stored feed row itself; projection, selection and sortOrder are
                // ignored for this code.
                FeedIdentifier feed2 = parseFeedFromUri(uri);
                if (feed2 != null) {
                    cursor = queryFeedByName(feed2.getUniqueIdentifier());
                }
                break;
            case 6:
                FeedIdentifier feed3 = parseFeedFromUri(uri);
                if (feed3 != null) {
                    // Only selection is passed on; projection and sortOrder are ignored. A missing
                    // feed gives id -1, which matches no automatically assigned row id, so the
                    // cursor is empty.
                    cursor = queryFeedGfycats(findFeedId(feed3.getUniqueIdentifier()), selection, selectionArgs);
                }
                break;
            case 9:
                cursor = dbHelper.getReadableDatabase().query(
                        "trendingTags", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 4: // feed
                cursor = dbHelper.getReadableDatabase().query(
                        "gfyFeed", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            default:
                // The failure is reported rather than thrown, and query then returns null.
                ErrorReporter.report(new IllegalArgumentException("ZalnoMexContentProvider::query with not supported URI = " + uri + " code = " + uriMatcher.match(uri)));
                break;
        }
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always throws; no MIME types are served for any URI.
        throw new UnsupportedOperationException("update is not supported in " + ZalnoMexContentProvider.class.getSimpleName());
    }

    /**
     * Only the two block lists accept inserts. The returned URI is the request URI with the new
     * row id appended, for example ".../blocked_users/7"; SQLiteDatabase.insert returns -1 on
     * failure, and that value is appended as is.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug("ZalnoMexContentProvider", "insert(" + uri + ")");

        Uri newUri = null;
        Uri modeChanged = null;

        switch(uriMatcher.match(uri)) {
            case 11:
                newUri = Uri.withAppendedPath(uri, String.valueOf(dbHelper.getWritableDatabase().insert("blocked_users", null, values)));
                // Root.CONTENT_URI is notified because queryFeedGfycats filters every feed through
                // both block lists, so a block change can alter any feed cursor.
                modeChanged = ZalnoMexContract.Root.CONTENT_URI;
                break;
            case 12:
                newUri = Uri.withAppendedPath(uri, String.valueOf(dbHelper.getWritableDatabase().insert("blocked_gfycats", null, values)));
                modeChanged = ZalnoMexContract.Root.CONTENT_URI;
                break;
            default:
                ErrorReporter.report(new UnsupportedOperationException("delete(" + uri + ") is not supported currently"));
        }

        Logger.debug("ZalnoMexContentProvider", "insert(" + uri + ")");
        if (newUri != null && modeChanged != null) {
            Logger.debug("ZalnoMexContentProvider", "notifyChange " + modeChanged);
            getContext().getContentResolver().notifyChange(modeChanged, null);
        }

        return newUri;
    }

    /**
     * Code 5 removes one feed row by its encoded name and notifies that URI; codes 11 and 12 pass
     * the caller's selection straight through. Observers are notified only when at least one row
     * was deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug("ZalnoMexContentProvider", "delete(" + uri + ", " + selection + ", " + Arrays.toString(selectionArgs) + ")");

        int deletedCount = 0;
        Uri modeChanged = null;

        switch(uriMatcher.match(uri)) {
            case 5:
                FeedIdentifier feed = parseFeedFromUri(uri);
                if (feed == null) {
                    break;
                }
                deletedCount = this.dbHelper.getWritableDatabase().delete("gfyFeed", "feedUniqueName = ?", new String[]{AppUtils.encodeString(feed.getUniqueIdentifier())});
                modeChanged = uri;
                break;
            case 11:
                deletedCount = dbHelper.getWritableDatabase().delete("blocked_users", selection, selectionArgs);
                modeChanged = ZalnoMexContract.Root.CONTENT_URI;
                break;
            case 12:
                deletedCount = dbHelper.getWritableDatabase().delete("blocked_gfycats", selection, selectionArgs);
                modeChanged = ZalnoMexContract.Root.CONTENT_URI;
                break;
            default:
                ErrorReporter.report(new UnsupportedOperationException("delete(" + uri + ") is not supported currently"));
        }

        if (deletedCount != 0 && modeChanged != null) {
            getContext().getContentResolver().notifyChange(modeChanged, null);
        }

        return deletedCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws; item flags are changed through setDeleted, setPublished and setNsfw
        // instead.
        throw new UnsupportedOperationException("update is not supported in " + ZalnoMexContentProvider.class.getSimpleName());
    }

    /**
     * Each gfyList column is aliased to its bare name, so feed cursors expose the same column
     * names as a plain gfyList query. With COLUMNS {"_id", "gfyId"} this yields "gfyList._id as
     * _id, gfyList.gfyId as gfyId, zalnoMexFeedRelations.indexInFeed as ITEMS_ORDER_COLUMN_NAME".
     * COLUMNS must not be empty, or the result starts with a stray comma.
     */
    private String buildFeedItemColumns() {
        StringBuilder feedItemColumBuilder = new StringBuilder();
        for (int i = 0; i < ZalnoMexContract.GfyListColumns.COLUMNS.length; i++) {
            final String columnName = ZalnoMexContract.GfyListColumns.COLUMNS[i];
            feedItemColumBuilder.append("gfyList").append(".").append(columnName).append(" as ").append(columnName);

            if (i < ZalnoMexContract.GfyListColumns.COLUMNS.length - 1) {
                feedItemColumBuilder.append(", ");
            }
        }

        // The alias gives queryFeedGfycats a column name to ORDER BY, so the cursor follows each
        // item's stored position in the feed.
        feedItemColumBuilder.append(", ").append("zalnoMexFeedRelations").append(".").append("indexInFeed").append(" as ").append("ITEMS_ORDER_COLUMN_NAME");

        return feedItemColumBuilder.toString();
    }

    /**
     * Joins feed, relation and item tables for one feed id, keeping only items whose deleted flag
     * is 0, whose gfyId is not in blocked_gfycats and whose userName is not in blocked_users. The
     * caller's selection is appended with AND, but rawQuery is given no bind arguments, so that
     * selection must be complete SQL without ? placeholders. The feed id is concatenated as a long
     * literal.
     */
    private Cursor queryFeedGfycats(final long feedId, String selection, String[] selectionArgs) {
        ErrorReporter.check(selectionArgs, ZalnoMexContentProvider::nullSelectionArgsError);
        String getFeedRawQuery = "SELECT " + buildFeedItemColumns() +
                " FROM " +
                "gfyFeed, zalnoMexFeedRelations, gfyList" +
                " WHERE " +
                "gfyFeed._id = zalnoMexFeedRelations.feed_Id" +
                " AND " +
                "gfyList._id = zalnoMexFeedRelations.zalnoMex_Id" +
                " AND " +
                "gfyFeed._id = " + feedId +
                " AND " +
                "gfyList.deleted = 0 " +
                " AND " +
                "gfyList.gfyId NOT IN (SELECT gfy_id FROM blocked_gfycats)" +
                " AND " +
                "userName NOT IN (SELECT username FROM blocked_users)" +
                (selection == null ? "" : " AND " + selection) + // add original selection
                " ORDER BY " +
                "ITEMS_ORDER_COLUMN_NAME" +
                ";";

        if (debugEnabled) {
            Logger.debug("ZalnoMexContentProvider", "getGfyCatsForFeed query = ", getFeedRawQuery);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.rawQuery(getFeedRawQuery, null);
    }

    /**
     * Error factory handed to ErrorReporter.check in queryFeedGfycats.
     */
    static Throwable nullSelectionArgsError() {
        return new NullPointerException("selectionArgs are not supported.");
    }

    /**
     * helper function that inserts or updates Zalnomex and returns it's ID
     */
    private long insertZalnomex(SQLiteDatabase db, Zalnomex zalnoMex) {
        // Returns -1 on failure, which saveZalnomexRelations turns into FeedInsertException.
        return db.insertWithOnConflict("gfyList", null, ZalnomexValues.toValues(zalnoMex),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes any row with the same encoded name and inserts a fresh one, so this path leaves one
     * row per name and returns a new id. The transaction nests inside insertFeed's; under
     * Android's nested transactions, throwing before setTransactionSuccessful makes the outer
     * transaction fail too. insertFeed passes the list's next-part identifier as feedKept.
     */
    private long insertFeedRow(SQLiteDatabase db, String feedUniqueName, String id, String digest, boolean isForceLoadMore, String feedKept) throws FeedInsertException {
        db.beginTransaction();
        try {
            db.delete("gfyFeed", "feedUniqueName = ?",
                    new String[]{AppUtils.encodeString(feedUniqueName)});
            long feedId = db.insert("gfyFeed", null,
                    ZalnomexValues.feedValues(feedUniqueName, feedKept,
                            !OpenMode.Auto.accepts(feedKept)));
            if (feedId == -1L) {
                throw new FeedInsertException(
                        "::insertOrReplaceFeed() can not insert feed, feedUniqueName = "
                                + feedUniqueName);
            }
            db.setTransactionSuccessful();
            return feedId;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Acts as a compare-and-set: the row changes only if its stored digest still equals oldDigest.
     * With stored digest "a" and oldDigest "a" one row updates and true is returned; if another
     * write already moved it to "b", zero rows match and the result is false.
     */
    private boolean updateFeedDigest(SQLiteDatabase database, String feedUniqueName, String digest,
                                     String oldDigest) {

        final ContentValues values = ZalnomexValues.feedClosedValues(digest, !OpenMode.Auto.accepts(digest));

        final int updatedCount = database
                .update("gfyFeed", values,
                        "feedUniqueName = ? AND digest = ?",
                        new String[]{
                                AppUtils.encodeString(feedUniqueName),
                                oldDigest});
        return updatedCount == 1;
    }

    /**
     * Min and max are read once before any insert. Current items are numbered by a StepCounter
     * seeded with the maximum and flagged true, new items by one seeded with the minimum and
     * flagged false; the feed cursor's order comes from these indexes. Any failure aborts the
     * transaction, and with it the caller's outer one.
     */
    private void saveFeedRelations(SQLiteDatabase db, long feedId, ZalnomexList zalnoMexList)
            throws FeedInsertException {
        int firstIndex = queryMinIndex(db, feedId);
        int lastIndex = queryMaxIndex(db, feedId);

        db.beginTransaction();
        try {
            saveZalnomexRelations(db, feedId, zalnoMexList.getGfycats(), new StepCounter(lastIndex, true));
            saveZalnomexRelations(db, feedId, zalnoMexList.getNewGfycats(), new StepCounter(firstIndex, false));


            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each item is inserted or replaced before its relation row is written, because the relation
     * needs the item's row id; the first failure throws and stops the loop.
     */
    private void saveZalnomexRelations(SQLiteDatabase db, long feedId, List<Zalnomex> gfyCats, StepCounter indexOrder) throws FeedInsertException {
        for (Zalnomex zalnoMex : gfyCats) {
            long zalnoMexId = insertZalnomex(db, zalnoMex);
            if (zalnoMexId == -1L) {
                throw new FeedInsertException("Can not insert zalnomex with gfyId = "
                        + zalnoMex.getGfyId());
            }
            // Each zalnomex gets one relation row carrying its position, which is what
            // ITEMS_ORDER_COLUMN_NAME sorts by.
            final ContentValues values = ZalnomexValues.feedItemValues(zalnoMexId, feedId, indexOrder.next());
            long relationId = db.insert("zalnoMexFeedRelations", null, values);

            if (relationId == -1L) {
                throw new FeedInsertException("Can not insert relation = " + zalnoMex.getGfyId());
            }

            if (debugEnabled) {
                Logger.debug("ZalnoMexContentProvider", "save to db: " + zalnoMex.getGfyId());
            }
        }
    }

    private int queryMaxIndex(SQLiteDatabase db, long feedId) {
        return queryIndexInFeed(db, feedId, "max");
    }

    private int queryMinIndex(SQLiteDatabase db, long feedId) {
        return queryIndexInFeed(db, feedId, "min");
    }

    /**
     * An aggregate without GROUP BY returns one row even for a feed with no relations; that NULL
     * value is read by getInt as 0, so an empty feed seeds both counters with 0. functionName is
     * concatenated into the SQL and receives only "min" or "max".
     */
    private int queryIndexInFeed(SQLiteDatabase db, long feedId, String functionName) {
        final String getFeedRawQuery = "SELECT " + functionName + "(indexInFeed)" +
                " as indexInFeed" +
                " FROM zalnoMexFeedRelations" +
                " WHERE feed_Id = ?";

        final Cursor cursor = db.rawQuery(getFeedRawQuery, new String[]{String.valueOf(feedId)});
        int index = 0;
        try {
            if (cursor.getCount() == 0) {
                return index;
            }

            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("indexInFeed"));
        } finally {
            cursor.close();
        }
    }

    /**
     * When the stored feed already matches, feedUri is returned with no write and no notification.
     * Otherwise the feed row and all relations are written in one transaction; any exception is
     * reported and null returned, and because setTransactionSuccessful was not reached,
     * endTransaction rolls everything back.
     */
    private Uri insertFeed(String feedUniqueName, String feedServerName, ZalnomexList zalnoMexList, Uri feedUri) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (isFeedUpToDate(feedUniqueName, zalnoMexList)) {
            Logger.debug("ZalnoMexContentProvider", "Feed is same as DB, skip update.");
            return feedUri;
        }
        db.beginTransaction();
        try {
            final long feedId = insertFeedRow(db, feedUniqueName, feedServerName, zalnoMexList.getRelatedFeed(), zalnoMexList.isForceLoadMore(), zalnoMexList.getNextDataPartIdentifier());
            if (feedId == -1L) {
                throw new FeedInsertException("Can not insert feed. feedUniqueName = "
                        + feedUniqueName);
            }
            saveFeedRelations(db, feedId, zalnoMexList);
            db.setTransactionSuccessful();
        } catch (SQLException | FeedInsertException e) {
            ErrorReporter.report(e);
            return null;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        } finally {
            db.endTransaction();
        }

        // Notification is sent only after endTransaction has committed, so observers re-query
        // committed data.
        getContext().getContentResolver().notifyChange(feedUri, null);

        return feedUri;
    }

    /**
     * True only when the list brings no new gfycats, a stored feed exists and has not expired, and
     * the incoming gfycats form a prefix of the stored visible items by gfyId. With stored [a, b,
     * c], incoming [a, b] gives true while [a, c] fails at position 1. Stored items are read
     * through queryFeedGfycats, so deleted and blocked items are excluded from the comparison.
     */
    private boolean isFeedUpToDate(String feedUniqueName, ZalnomexList zalnoMexList) {
        if (!zalnoMexList.getNewGfycats().isEmpty()) {
            return false;
        }
        final Cursor feedCursor = queryFeedByName(feedUniqueName);
        try {
            if (!feedCursor.moveToFirst()) {
                return false; // empty db
            }

            if (isFeedExpired(feedCursor)) {
                return false;
            }

            final long feedId = feedCursor.getLong(feedCursor.getColumnIndex("_id"));
            final Cursor gfyCursor = queryFeedGfycats(feedId, null, null);
            try {
                if (gfyCursor.getCount() < zalnoMexList.getGfycats().size()) {
                    return false; // gfycats query should return at list items we are trying to insert
                }

                for (int i = 0; i < zalnoMexList.getGfycats().size(); i++) {
                    if (!gfyCursor.moveToPosition(i)) {
                        return false;
                    }
                    final Zalnomex zalnoMex = zalnoMexList.getGfycats().get(i);
                    if (!TextUtils.equals(zalnoMex.getGfyId(), gfyCursor.getString(gfyCursor.getColumnIndex("gfyId")))) {
                        return false; // item does not match. Feed is different
                    }
                }
            } finally {
                IoUtils.closeSilently(gfyCursor, ErrorReporter::report);
            }
            return true;
        } finally {
            IoUtils.closeSilently(feedCursor, ErrorReporter::report);
        }
    }

    /**
     * date stays null when the stored text cannot be parsed, and that null is passed to
     * ExpirationChecker.isExpired.
     */
    static boolean isFeedExpired(Cursor rowCursor) {
        Date date = null;
        try {
            date = AppUtils.DATE_FORMAT.parse(
                    rowCursor.getString(rowCursor.getColumnIndex("createDate")));
        } catch (ParseException e) {

        }
        return ExpirationChecker.isExpired(date);
    }

    /**
     * Checked failure for feed writes; insertFeed and updateFeedRows report it, while
     * closeFeedRows only logs it at debug level.
     */
    private static class FeedInsertException extends Exception {
        public FeedInsertException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown only by updateFeedRows when the digest compare-and-set fails; it is logged as a
     * warning rather than reported.
     */
    private static class WrongDigestException extends Exception {
        public WrongDigestException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * The digest compare-and-set runs first, so a stale oldDigest writes nothing and returns null.
     * The digest change and the appended relations share one transaction, so a failed relation
     * save also undoes the digest change. An SQLException is not caught here; it propagates after
     * endTransaction rolls back.
     */
    private Uri updateFeedRows(String feedUniqueName, String oldDigest, ZalnomexList zalnoMexList, Uri feedUri) {
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            if (!updateFeedDigest(db, feedUniqueName, zalnoMexList.getNextDataPartIdentifier(),
                    oldDigest)) {
                throw new WrongDigestException("Can not update digest for feedUniqueName = "
                        + feedUniqueName);
            }

            long feedId = findFeedId(feedUniqueName);
            if (feedId == -1L) {
                throw new FeedInsertException("Can not find feed for feedUniqueName = "
                        + feedUniqueName);
            }

            saveFeedRelations(db, feedId, zalnoMexList);

            db.setTransactionSuccessful();
        } catch (FeedInsertException feedException) {
            ErrorReporter.report(feedException);
            return null;
        } catch (WrongDigestException wrongDigest) {
            Logger.warn("ZalnoMexContentProvider", wrongDigest, "Wrong digest exception happens.");
            return null;
        } finally {
            db.endTransaction();
        }

        getContext().getContentResolver().notifyChange(feedUri, null);

        return feedUri;
    }

    /**
     * Only the digest is changed, guarded by oldDigest as in updateFeedRows; a mismatch is logged
     * at debug level and null is returned without notifying.
     */
    private Uri closeFeedRows(String feedUniqueName,
                                 String oldDigest,
                                 Uri feedUri) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            if (!updateFeedDigest(db, feedUniqueName, "", oldDigest)) {
                throw new FeedInsertException("Can not close feed for feedUniqueName = "
                        + feedUniqueName);
            }

            db.setTransactionSuccessful();
        } catch (FeedInsertException feedException) {
            Logger.debug("ZalnoMexContentProvider", "Insertion exception happens. ", feedException);
            return null;
        } finally {
            db.endTransaction();
        }

        getContext().getContentResolver().notifyChange(feedUri, null);
        return feedUri;
    }

    /**
     * Returns the feed URI on success or when nothing needed writing, and null on failure.
     */
    public Uri insertOrReplaceFeed(FeedIdentifier feed,
                                    String feedServerName,
                                    ZalnomexList zalnoMexList) {
        logInvocation();
        Logger.debug("ZalnoMexContentProvider", "insertOrReplaceFeed(",
                feed, ") nextPart = " + zalnoMexList.getNextDataPartIdentifier());
        return insertFeed(feed.getUniqueIdentifier(), feedServerName, zalnoMexList, buildFeedUri(feed));
    }

    /**
     * updateFeedRows stores the list's next-part identifier as the new digest, so the next update
     * for the same feed must pass that value as oldDigest.
     */
    public Uri updateFeed(FeedIdentifier feed,
                           String oldDigest,
                           ZalnomexList zalnoMexList) {
        logInvocation();
        Logger.info("ZalnoMexContentProvider", "updateFeed(", feed, ") previousDigest = " +
                oldDigest + " digest = " + zalnoMexList.getNextDataPartIdentifier());
        return updateFeedRows(feed.getUniqueIdentifier(), oldDigest, zalnoMexList, buildFeedUri(feed));
    }

    /**
     * The nextPart argument is passed on as oldDigest, the value the stored digest must currently
     * equal for the close to apply.
     */
    public Uri closeFeed(FeedIdentifier feed, String nextPart) {
        logInvocation();
        Logger.debug("ZalnoMexContentProvider", "closeFeed(", feed, ")");
        return closeFeedRows(feed.getUniqueIdentifier(), nextPart, buildFeedUri(feed));
    }

    public boolean setDeleted(Zalnomex zalnoMex, boolean isDeleted) {
        return updateZalnomex(zalnoMex.getGfyId(), ZalnomexValues.deletedValues(isDeleted));
    }

    /**
     * Booleans are stored as integer 1 or 0; as with setDeleted, the row is matched by gfyId.
     */
    public boolean setPublished(Zalnomex zalnoMex, boolean isPublished) {
        return updateZalnomex(zalnoMex.getGfyId(), new ContentValuesBuilder().put("published", (isPublished) ? 1 : 0).build());
    }

    public boolean setNsfw(Zalnomex zalnoMex, boolean isNsfw) {
        return updateZalnomex(zalnoMex.getGfyId(), new ContentValuesBuilder().put("nsfw", (isNsfw) ? 1 : 0).build());
    }

    /**
     * - query this zalnomex by it's gfyId
     * - update it with the given values
     * - post notification that list was updated
     */
    private boolean updateZalnomex(String gfyId, ContentValues contentValues) {
        logInvocation();
        Logger.debug("ZalnoMexContentProvider", "markDeleted(", gfyId, ")");

        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        int count = database.update(
                "gfyList",
                contentValues,
                "gfyId = ?; ",
                new String[]{gfyId});

        ErrorReporter.checkCount(1, count, () -> markDeletedError(gfyId));

        // Root.CONTENT_URI is notified even when no row changed; the return value is true only
        // when exactly one row was updated, and checkCount receives 1 as the expected count.
        getContext().getContentResolver().notifyChange(ZalnoMexContract.Root.CONTENT_URI, null);
        return count == 1;
    }

    /**
     * Error factory shared by all three flag setters through updateZalnomex.
     */
    static Throwable markDeletedError(String gfyId) {
        return new IllegalStateException("ZalnoMexContentProvider::markDeleted(" + gfyId + ") wrong updated count");
    }
}
