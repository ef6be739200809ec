/*
 * Sends feed loading to one of nine loaders, chosen by the identifier's type and registered in the
 * constructor. Each loader turns its type into one API call with no query. Search replies pass
 * through SearchResultToObservable, so an empty search becomes an error. A single-item reply is
 * wrapped into a list. The signed-out own-list case and the recent feed complete without emitting,
 * and the combined single-plus-search type zips one item onto the head of the search results.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.Keyed;
import com.zalnomex.core.RecentFeedIdentifier;
import com.zalnomex.core.SinglePlusSearchFeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;
import com.zalnomex.core.gfycatapi.pojo.OneGfyItem;
import com.zalnomex.core.gfycatapi.pojo.SearchResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class FeedLoaderRouter implements FeedLoader {

    /**
     * FeedType constants and the type keys of the two special identifiers share this one map, so
     * each key must be distinct or a later put replaces an earlier loader.
     */
    private Map<Keyed, FeedLoader> loaders = new HashMap<>();

    public FeedLoaderRouter() {
        loaders.put(FeedIdentifier.FeedType.trending, new TrendingFeedLoader());
        loaders.put(FeedIdentifier.FeedType.search, new SearchFeedLoader());
        loaders.put(FeedIdentifier.FeedType.tag, new TagFeedLoader());
        loaders.put(FeedIdentifier.FeedType.reactions, new ReactionsFeedLoader());
        loaders.put(FeedIdentifier.FeedType.single, new SingleZalnomexLoader());
        loaders.put(FeedIdentifier.FeedType.user, new UserFeedLoader());
        loaders.put(FeedIdentifier.FeedType.me, new MyGfycatsLoader());
        loaders.put(SinglePlusSearchFeedIdentifier.TYPE, new SearchWithZalnomexLoader());
        loaders.put(RecentFeedIdentifier.RECENT, new EmptyFeedLoader());
    }

    @Override
    public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
        // The identifier's type must be a registered key: for an unknown type get returns null and
        // this call throws NullPointerException.
        return loaders.get(feedIdentifier.getType()).fetchFeed(api, feedIdentifier, count);
    }

    private static class TrendingFeedLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            // Trending ignores the identifier and passes null for the query; the query-based
            // router passes a real one.
            return api.getTrendingGfycats(null, count);
        }
    }

    private static class SearchFeedLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            // The path is the search term, and a "No search results" reply is turned into a
            // NoSearchResultException error instead of an item.
            return api.search(feedIdentifier.getPath(), null, count).flatMap(new SearchResultToObservable());
        }
    }

    private static class TagFeedLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            return api.getListForTag(feedIdentifier.getPath(), null, count);
        }
    }

    private static class ReactionsFeedLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            return api.getReactions(feedIdentifier.getPath(), null, count);
        }
    }

    private static class SingleZalnomexLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            // The path is used as the item id, and the reply is mapped to a list holding at most
            // that one item.
            return api.getOneZalnomexItemObservable(feedIdentifier.getPath()).map(new SingleZalnomexMapper(feedIdentifier));
        }

        /**
         * Converts a single-item reply to a list, keeping the feed so that a reported error can
         * carry its path.
         */
        private static class SingleZalnomexMapper implements Func1<OneGfyItem, ZalnomexList> {

            private final FeedIdentifier feed;

            private SingleZalnomexMapper(FeedIdentifier feedIdentifier) {
                feed = feedIdentifier;
            }

            @Override
            public ZalnomexList call(OneGfyItem oneGfyItem) {
                ErrorReporter.assertNotNull(oneGfyItem, NullPointerException::new);
                final ZalnomexList result;
                // A null reply yields an empty list here rather than an exception.
                if (oneGfyItem == null) {
                    result = new ZalnomexList();
                } else {
                    final Zalnomex gfyItem = oneGfyItem.getGfyItem();
                    // An error message wins over any item that is also present: the mapper throws,
                    // and Rx map delivers that throw to the subscriber as onError.
                    if (oneGfyItem.getErrorMessage() != null) {
                        throw new NotAvailableInTheAppException(feed.getPath(), oneGfyItem.getErrorMessage().getDescription());
                    }
                    ErrorReporter.assertNotNull(gfyItem, NullPointerException::new);
                    // With no error, a present item becomes a one-element list and a missing one
                    // becomes an empty list.
                    if (gfyItem != null) {
                        result = new ZalnomexList(gfyItem);
                    } else {
                        result = new ZalnomexList();
                    }
                }
                return result;
            }
        }
    }

    private class UserFeedLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            return api.getListForUser(feedIdentifier.getPath(), null, count);
        }
    }

    private class MyGfycatsLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            // Signed-out users get an Observable that completes without emitting, and no request
            // is sent.
            return GfyCore.getAuthentication().isSignedIn() ?
                    api.getMyGfycats(null, count) :
                    Observable.empty();
        }
    }

    private class SearchWithZalnomexLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            // Throws ClassCastException if an identifier of another class reports this type.
            SinglePlusSearchFeedIdentifier singleOrSearchFeedIdentifier = (SinglePlusSearchFeedIdentifier) feedIdentifier;
            // zip waits for both requests and emits one combined result; an error from either
            // request fails the whole stream.
            return Observable.zip(
                    api.getOneZalnomexItemObservable(singleOrSearchFeedIdentifier.getGfyId()).map(OneGfyItem::getGfyItem),
                    api.search(singleOrSearchFeedIdentifier.getSearchTag(), null, count),
                    this::prependZalnomex
            );
        }

        /**
         * Inserts the item at index 0 of the reply's own list and returns that same object, so the
         * list must accept additions.
         */
        private SearchResult prependZalnomex(Zalnomex s, SearchResult searchResult) {
            searchResult.getGfycats().add(0, s);
            return searchResult;
        }
    }

    private class EmptyFeedLoader implements FeedLoader {

        @Override
        public Observable<ZalnomexList> fetchFeed(ZalnomexAPI api, FeedIdentifier feedIdentifier, int count) {
            // Completes at once without emitting any page.
            return Observable.empty();
        }
    }
}
