package com.zalnomex.core.db;

import android.text.TextUtils;

public enum OpenMode {
    //Open feed if there is any cursor for the following page.
    Auto {
        @Override
        public boolean accepts(String cursor) {
            // TextUtils.isEmpty treats null and the empty string alike, so either one means there
            // is no next page.
            return !TextUtils.isEmpty(cursor);
        }
    },
    //Do not attempt to reopen the feed.
    Close {
        @Override
        public boolean accepts(String cursor) {
            return false;
        }
    },
    //Always open the feed.
    Open {
        @Override
        public boolean accepts(String cursor) {
            return true;
        }
    };

    /**
     * Decides from the next-page cursor whether the feed should be open; each constant above gives
     * its own rule.
     */
    public abstract boolean accepts(String cursor);
}
