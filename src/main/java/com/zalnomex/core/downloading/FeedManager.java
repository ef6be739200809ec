/*
 * Contract for the feed layer: fetch one item by id, refresh a feed or a saved state, observe a
 * feed as a stream of pages, and load categories. It also declares two runtime exceptions for feed
 * errors; the second prefixes its text with a fixed label.
 */
package com.zalnomex.core.downloading;

import android.content.Context;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;

import rx.Completable;
import rx.Observable;
import rx.Single;

public interface FeedManager {

    Single<Zalnomex> fetchZalnomex(String gfyId);

    Completable updateFeed(FeedIdentifier feedIdentifier);

    Completable updateState(FeedState feedState);

    Observable<FeedPage> observe(Context context, FeedIdentifier feedIdentifier);

    Observable<ZalnomexCategoriesList> getCategories();

    class NoSearchResultException extends RuntimeException {}

    class InternalZalnomexException extends RuntimeException {
        InternalZalnomexException(String errorMessage) {
            super("Unknown error message: " + errorMessage);
        }
    }
}
