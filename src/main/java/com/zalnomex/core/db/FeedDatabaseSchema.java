package com.zalnomex.core.db;

import android.provider.BaseColumns;

final class FeedDatabaseSchema {
    /**
     * These strings are the stored column names. Changing one changes the column that CursorMapper
     * and ZalnomexValues read and write.
     */
    static final class ZalnomexColumns implements BaseColumns {
        static final String GFY_ID = "gfyId";
        static final String GFY_NAME = "gfyName";
        static final String GFY_NUMBER = "gfyNumber";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";
        static final String MP4_URL = "mp4Url";
        static final String MP4_SIZE = "mp4Size";
        static final String USER_NAME = "userName";
        static final String SERVER_CREATE_DATE = "servertCreateDate";
        static final String LOCAL_CREATE_DATE = "localCreateDate";
        static final String VIEWS = "views";
        static final String TITLE = "title";
        static final String DESCRIPTION = "description";
        static final String PROJECTION_TYPE = "projectionType";
        static final String PROJECTION_TAGS = "tags";
        static final String DELETED = "deleted";
        static final String NSFW = "nsfw";
        static final String AVG_COLOR = "avgColor";
        static final String PUBLISHED = "published";

        /**
         * Includes _ID, LOCAL_CREATE_DATE and DELETED, which readZalnomex does not read. Every
         * column readZalnomex reads must appear here.
         */
        static final String[] projection = {
                _ID, GFY_ID, GFY_NAME, GFY_NUMBER,
                WIDTH, HEIGHT, MP4_SIZE, MP4_URL,
                USER_NAME, SERVER_CREATE_DATE, LOCAL_CREATE_DATE, VIEWS, TITLE, DESCRIPTION, PROJECTION_TAGS,
                DELETED, PROJECTION_TYPE, NSFW, PUBLISHED, AVG_COLOR
        };
    }

}
