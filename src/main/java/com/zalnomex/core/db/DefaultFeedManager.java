package com.zalnomex.core.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedLoader;
import com.zalnomex.core.downloading.FeedLoaderRouter;
import com.zalnomex.core.downloading.FeedManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.downloading.FeedState;
import com.zalnomex.core.downloading.QueryFeedLoader;
import com.zalnomex.core.downloading.QueryFeedLoaderRouter;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import rx.Completable;
import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Feeds come from the cache of ZalnoMexContentProvider. A feed that is not cached, or whose first
 * page is older than ExpirationChecker allows, is loaded through FeedLoaderRouter; each further
 * page through QueryFeedLoaderRouter with the cursor kept as the feed's digest. Every change the
 * provider announces makes observers read the feed again.
 */
public class DefaultFeedManager implements FeedManager {

    private static final String LOG_TAG = "DefaultFeedManager";

    private final ContentResolver resolver;
    private final ZalnoMexContentProvider provider;
    private final ZalnomexAPI api;
    private final CategoriesManager categoriesManager;
    private final FeedLoader feedLoader = new FeedLoaderRouter();
    private final QueryFeedLoader queryFeedLoader = new QueryFeedLoaderRouter();
    int pageSize = 20;

    public DefaultFeedManager(Context context, ZalnomexAPI api, CategoriesManager categoriesManager) {
        this.resolver = context.getContentResolver();
        // The provider runs in this process: its own object takes the feed writes.
        ContentProviderClient client = resolver.acquireContentProviderClient(ZalnoMexContract.AUTHORITY);
        this.provider = (ZalnoMexContentProvider) client.getLocalContentProvider();
        client.release();
        this.api = api;
        this.categoriesManager = categoriesManager;
    }

    @Override
    public Observable<FeedPage> observe(Context context, FeedIdentifier feedIdentifier) {
        return changes(feedIdentifier)
                .observeOn(Schedulers.io())
                .concatMap(this::readFeed);
    }

    /**
     * Emits the feed once the observer is registered, then on every change of the feed's rows and
     * on changes announced on the root URI (blocked users and items, item flags).
     */
    private Observable<FeedIdentifier> changes(FeedIdentifier feed) {
        final Uri feedUri = ZalnoMexContentProvider.buildFeedUri(feed);
        return Observable.create(emitter -> {
            ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (uri == null || uri.equals(ZalnoMexContract.Root.CONTENT_URI) || uri.equals(feedUri)) {
                        emitter.onNext(feed);
                    }
                }
            };
            resolver.registerContentObserver(ZalnoMexContract.Root.CONTENT_URI, true, observer);
            emitter.setCancellation(() -> resolver.unregisterContentObserver(observer));
            emitter.onNext(feed);
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * A cached, fresh feed gives its page. Otherwise the first page is loaded and stored; the
     * provider's change notice then brings the stored page. A feed that loads nothing (recent, or
     * my items while signed out) gives one closed, empty page.
     */
    private Observable<FeedPage> readFeed(FeedIdentifier feed) {
        final FeedState state;
        Cursor feedRow = resolver.query(ZalnoMexContentProvider.buildFeedUri(feed), null, null, null, null);
        try {
            if (feedRow == null || !feedRow.moveToFirst() || ZalnoMexContentProvider.isFeedExpired(feedRow)) {
                return loadFeed(feed);
            }
            state = CursorMapper.readDownloadItem(feedRow);
        } finally {
            if (feedRow != null) {
                feedRow.close();
            }
        }
        Cursor items = resolver.query(ZalnoMexContentProvider.buildFeedGfycatsUri(feed), null, null, null, null);
        try {
            return Observable.just(new FeedPage(state, CursorMapper.readGfycats(items)));
        } finally {
            items.close();
        }
    }

    private Observable<FeedPage> loadFeed(FeedIdentifier feed) {
        Logger.debug(LOG_TAG, "loadFeed(", feed, ")");
        return feedLoader.fetchFeed(api, feed, pageSize)
                .map(list -> provider.insertOrReplaceFeed(feed, feed.getPath(), list))
                .isEmpty()
                .concatMap(nothingLoaded -> nothingLoaded
                        ? Observable.just(new FeedPage(new FeedState(true, feed, null)))
                        : Observable.<FeedPage>empty());
    }

    /**
     * Loads the page after the one the state describes; an empty page closes the feed.
     */
    @Override
    public Completable updateState(FeedState feedState) {
        if (feedState.isClosed()) {
            return Completable.complete();
        }
        FeedIdentifier feed = feedState.getIdentifier();
        return queryFeedLoader.fetchFeed(api, feed, feedState.getQuery(), pageSize)
                .map(list -> list.getGfycats().isEmpty()
                        ? provider.closeFeed(feed, feedState.getQuery())
                        : provider.updateFeed(feed, feedState.getQuery(), list))
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Drops the cached feed, so that its observers load it again.
     */
    @Override
    public Completable updateFeed(FeedIdentifier feedIdentifier) {
        return Completable.fromAction(() -> resolver.delete(ZalnoMexContentProvider.buildFeedUri(feedIdentifier), null, null))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Zalnomex> fetchZalnomex(String gfyId) {
        return feedLoader.fetchFeed(api, BasicFeedIdentifier.single(gfyId), 1)
                .concatMapIterable(ZalnomexList::getGfycats)
                .first()
                .toSingle()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ZalnomexCategoriesList> getCategories() {
        return categoriesManager.getCategories();
    }
}
