/*
 * Contract for loading one feed page from the API, given its identifier and a requested item
 * count.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import rx.Observable;

public interface FeedLoader {

    Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count);
}
