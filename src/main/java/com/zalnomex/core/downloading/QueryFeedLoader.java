/*
 * Contract for loading a feed page with a query string as well as identifier and count.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import rx.Observable;

public interface QueryFeedLoader {

    Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count);
}
