/*
 * Exception for a schema upgrade that cannot go on; its message names the start and target
 * versions.
 */
package com.zalnomex.core.db.upgrade;

import android.database.sqlite.SQLiteException;

public class CanNotUpgrade extends SQLiteException {
    public CanNotUpgrade(String message, int from, int to) {
        super("Can not upgrade from " + from + " to " + to + ", because of: " + message);
    }
}
