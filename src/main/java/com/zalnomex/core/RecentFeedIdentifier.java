/*
 * Identifier for the recent feed, with a fixed type, path and unique identifier;
 * FeedIdentifierFactory recreates it from any string starting with "recent".
 */
package com.zalnomex.core;

import android.net.Uri;

public class RecentFeedIdentifier implements FeedIdentifier {

    public static final Keyed RECENT = () -> "recent";

    private RecentFeedIdentifier() {}

    public Keyed getType() {
        return RECENT;
    }

    @Override
    public String getPath() {
        return "recent";
    }

    @Override
    public String getUniqueIdentifier() {
        return new Uri.Builder().scheme(RECENT.getKey()).authority("recent").build().toString();
    }

    public static FeedIdentifier create() {
        return new RecentFeedIdentifier();
    }
}
