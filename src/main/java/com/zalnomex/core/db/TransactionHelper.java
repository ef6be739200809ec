/*
 * Runs an action in one SQLite transaction. An exception skips setTransactionSuccessful, so
 * endTransaction rolls back the action's writes before the exception propagates.
 */
package com.zalnomex.core.db;

import android.database.sqlite.SQLiteDatabase;

import rx.functions.Action1;

public class TransactionHelper {
    public static void runInTransaction(SQLiteDatabase database, Action1<SQLiteDatabase> action) {
        database.beginTransaction();
        try {
            action.call(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
