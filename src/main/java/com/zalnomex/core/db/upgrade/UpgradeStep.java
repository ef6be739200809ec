package com.zalnomex.core.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema migration, registered under the version it starts from.
 */
public interface UpgradeStep {

    /**
     * @param database db to upgrade
     * @return next supported version
     * @throws CanNotUpgrade in case upgrade fails
     */
    int apply(SQLiteDatabase database) throws CanNotUpgrade;
}
