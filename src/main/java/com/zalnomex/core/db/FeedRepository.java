/*
 * Declares storage for Zalnomex items and feed pages. Single items can be put, read, inserted,
 * updated or marked deleted. Feed pages are saved with an OpenMode that decides whether the feed
 * stays open, and feeds and items are looked up by identifier or URI.
 */
package com.zalnomex.core.db;

import android.net.Uri;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

public interface FeedRepository {
    void putZalnomex(Zalnomex zalnomex);

    Zalnomex getZalnomex(String gfyId);

    boolean insertZalnomex(Zalnomex zalnomex, boolean isFavoritesGfy);

    boolean updateZalnomex(Zalnomex zalnomex, boolean isFavoriteGfy);

    boolean setZalnomexDeleted(Zalnomex zalnomex, boolean isFeedData);

    Uri saveFeedPage(FeedIdentifier feed, ZalnomexList feedItems, OpenMode openMode);

    Uri saveFeedPageOrReplace(FeedIdentifier feed, ZalnomexList feedItems, OpenMode openMode, boolean replaceGfycats);

    Uri saveNamedFeed(FeedIdentifier feed, String cursor, ZalnomexList feedItems);

    FeedPage getFeedDownloads(FeedIdentifier feed);

    Uri uriForFeedItem(FeedIdentifier feed, String gfyId);

    boolean setFeedClosed(String feed, boolean closed);
}
