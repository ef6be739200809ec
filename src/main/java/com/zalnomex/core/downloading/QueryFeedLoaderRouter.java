/*
 * Sends query-based feed loading, by identifier type, to one of seven loaders, each passing the
 * query to the matching API call. Search types map replies through SearchResultMapper, so an empty
 * search gives an empty list instead of the error FeedLoaderRouter raises. No loader is registered
 * for the single-item or recent types, so those identifiers must not reach fetchFeed.
 */
package com.zalnomex.core.downloading;

import android.text.TextUtils;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.Keyed;
import com.zalnomex.core.SinglePlusSearchFeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class QueryFeedLoaderRouter implements QueryFeedLoader {

    /**
     * Seven entries, filled once in the constructor and looked up by the identifier's type.
     */
    private Map<Keyed, QueryFeedLoader> loaders = new HashMap<>();

    public QueryFeedLoaderRouter() {
        loaders.put(FeedIdentifier.FeedType.trending, new TrendingQueryLoader());
        loaders.put(FeedIdentifier.FeedType.search, new SearchQueryLoader());
        loaders.put(FeedIdentifier.FeedType.tag, new TagQueryLoader());
        loaders.put(FeedIdentifier.FeedType.reactions, new ReactionsQueryLoader());
        loaders.put(FeedIdentifier.FeedType.user, new UserQueryLoader());
        loaders.put(FeedIdentifier.FeedType.me, new MyGfycatsQueryLoader());
        loaders.put(SinglePlusSearchFeedIdentifier.TYPE, new SearchOrFallbackLoader());
    }

    private static class TrendingQueryLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            // Trending ignores the identifier and sends only the query and count.
            return api.getTrendingGfycats(query, count);
        }

    }

    private static class SearchQueryLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            // A "No search results" reply becomes an empty list; other replies pass through
            // unchanged.
            return api.search(feedIdentifier.getPath(), query, count).map(new SearchResultMapper());
        }

    }

    private static class TagQueryLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            return api.getListForTag(feedIdentifier.getPath(), query, count);
        }

    }

    private static class ReactionsQueryLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            return api.getReactions(feedIdentifier.getPath(), query, count);
        }

    }

    private class MyGfycatsQueryLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            // Signed-out users get an Observable that completes without emitting, and no request
            // is sent.
            return GfyCore.getAuthentication().isSignedIn() ?
                    api.getMyGfycats(query, count) :
                    Observable.empty();
        }
    }

    private class UserQueryLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            return api.getListForUser(feedIdentifier.getPath(), query, count);
        }

    }

    private class SearchOrFallbackLoader implements QueryFeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
            // TextUtils.isEmpty is true for both null and the empty string, so either one reaches
            // search as null; any other query, such as "abc", is sent as given.
            if (TextUtils.isEmpty(query)) {
                return api.search(feedIdentifier.getPath(), null, count).map(new SearchResultMapper());
            } else {
                return api.search(feedIdentifier.getPath(), query, count).map(new SearchResultMapper());
            }
        }
    }

    @Override
    public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, String query, int count) {
        // Requires a registered type: single and recent identifiers have no entry here and end in
        // NullPointerException.
        return loaders.get(feedIdentifier.getType()).fetchFeed(api, feedIdentifier, query, count);
    }
}
