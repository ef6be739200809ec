/*
 * Serializable feed description: a Keyed type, a path and a unique identifier string.
 */
package com.zalnomex.core;

import java.io.Serializable;

public interface FeedIdentifier extends Serializable {

    Keyed getType();

    String getPath();

    String getUniqueIdentifier();

    enum FeedType implements Keyed {

        /**
         * Each key equals its constant's name, and FeedIdentifierFactory relies on this when it
         * matches name() against strings built with getKey().
         */
        trending("trending"),
        tag("tag"),
        search("search"),
        single("single"),
        reactions("reactions"),
        user("user"),
        me("me");

        private final String key;

        FeedType(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }
}
