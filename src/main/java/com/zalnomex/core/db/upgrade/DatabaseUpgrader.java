/*
 * Moves a SQLite schema forward one step at a time until the current version equals the target. It
 * throws CanNotUpgrade when no step is registered for the current version.
 */
package com.zalnomex.core.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DatabaseUpgrader {

    private SQLiteDatabase database;
    private int version;

    private final Map<Integer, UpgradeStep> upgrades = new HashMap<>();

    public DatabaseUpgrader(SQLiteDatabase database, int version) {
        this.database = database;
        this.version = version;
    }

    public void upgradeTo(int targetVersion) throws CanNotUpgrade {
        while (this.version != targetVersion) {
            if (upgrades.get(version) == null) {
                throw new CanNotUpgrade("No upgrade script.", version, targetVersion);
            }
            // Each step returns the version it reached, and the version field is updated in place.
            // Example: starting at 3 with only a 3-to-4 step and a target of 5, the field ends at
            // 4 and then the call throws.
            version = upgrades.get(version).apply(database);
        }
    }
}
