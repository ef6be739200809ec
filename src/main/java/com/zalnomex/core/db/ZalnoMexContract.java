package com.zalnomex.core.db;

import android.net.Uri;

/**
 * Authority, root URI and item columns of ZalnoMexContentProvider. The authority is the one
 * FeedCacheUriContract uses.
 */
public final class ZalnoMexContract {

    public static final String AUTHORITY = "com.zalnomex.feed";

    private ZalnoMexContract() {
    }

    public static final class Root {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feed");
    }

    /**
     * The gfyList columns a feed query returns, the ones CursorMapper.readZalnomex reads.
     */
    public static final class GfyListColumns {
        public static final String[] COLUMNS = FeedDatabaseSchema.ZalnomexColumns.projection;
    }
}
