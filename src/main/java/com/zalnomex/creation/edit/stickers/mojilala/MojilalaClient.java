/*
 * Wraps one Apollo GraphQL client for the sticker service and offers three reads as RxJava
 * Singles: a paged name search, the featured pack list and one pack by id. The client is built
 * lazily, once per process, with a disk HTTP cache in the app cache directory and an adapter for
 * the URI scalar. Each query prefers the cached HTTP response and then hands the result to
 * ResponseMapper. The mapping runs on whatever thread the Single emits on. The search and featured
 * mappers refuse the main thread, so callers must subscribe elsewhere, as StickerLoader does with
 * the io scheduler.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import android.content.Context;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.cache.http.HttpCache;
import com.apollographql.apollo.api.cache.http.HttpCachePolicy;
import com.apollographql.apollo.cache.http.ApolloHttpCache;
import com.apollographql.apollo.cache.http.DiskLruHttpCacheStore;
import com.apollographql.apollo.rx.RxApollo;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPage;
import com.zalnomex.featured.FeaturePackagesQuery;
import com.zalnomex.featured.PackageByIdQuery;
import com.zalnomex.featured.SearchStickersByNameQuery;
import com.zalnomex.customtype.CustomScalarType;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

import rx.Single;

public class MojilalaClient {
    /**
     * Shared client, set by the first getInstance call and kept for the rest of the process.
     */
    private static MojilalaClient instance;
    private final ApolloClient apolloClient;

    /**
     * Synchronized so that two threads racing on first use cannot build two clients over the same
     * cache directory. Only the first caller's Context is used, and later arguments are ignored.
     */
    public synchronized static MojilalaClient getInstance(Context context) {
        if (instance == null) {
            instance = new MojilalaClient(context);
        }
        return instance;
    }

    /**
     * The Context is used only to find the cache directory and is not stored.
     */
    private MojilalaClient(Context context) {
        Logger.debug("MojilalaAPI", "<initialize>()");
        apolloClient = ApolloClient.builder()
                .serverUrl(serverUrl())
                .httpCache(createHttpCache(context))
                .okHttpClient(createHttpClient())
                .addCustomTypeAdapter(CustomScalarType.URI, new UriTypeAdapter())
                .build();
    }

    /**
     * Follows the zalnomex.server setting like the app's other hosts (ApiUrls).
     */
    public static String serverUrl() {
        return ApiUrls.host("https://", "api-partnerships", "mojilala.net") + "v1/graphql?api_key=YOUR_API_KEY";
    }

    private HttpCache createHttpCache(Context context) {
        // Entries live in apollo_http_cache under the app cache directory, which the system may
        // clear at any time.
        DiskLruHttpCacheStore cacheStore = new DiskLruHttpCacheStore(
                new File(context.getCacheDir(), "apollo_http_cache"),
                2 * 1024 * 1024 // 2Mb max cache size
        );
        return new ApolloHttpCache(cacheStore);
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .build();
    }

    /**
     * A null pageCursor requests the first page. With CACHE_FIRST, repeating the same query and
     * cursor can be answered from disk without a network call.
     */
    private Single<StickerPage> requestSearchPage(String query, String pageCursor) {
        return RxApollo.from(apolloClient.query(SearchStickersByNameQuery.builder()
                        .setName(query)
                        .setCursor(pageCursor)
                        .build())
                        .httpCachePolicy(HttpCachePolicy.CACHE_FIRST)
                )
                .map(response -> ResponseMapper.mapSearchPage(response.data().getStickers()))
                .toSingle();
    }

    public Single<StickerPage> searchStickers(String query) {
        return requestSearchPage(query, null);
    }

    /**
     * Used by StickerLoader.loadMore with the cursor saved from the previous page.
     */
    public Single<StickerPage> searchStickers(String query, String pageCursor) {
        return requestSearchPage(query, pageCursor);
    }

    /**
     * Unlike the other reads, the whole Response goes to the mapper, which flattens every featured
     * group into one list.
     */
    public Single<List<StickerPack>> loadFeaturedGroups() {
        return RxApollo.from(apolloClient.query(FeaturePackagesQuery.builder()
                        .build()
                        )
                        .httpCachePolicy(HttpCachePolicy.CACHE_FIRST)
                )
                .map(ResponseMapper::mapFeaturedGroups)
                .toSingle();
    }

    /**
     * Returns the pack with its full sticker list, which the featured list leaves empty.
     */
    public Single<StickerPack> loadStickerPack(String packId) {
        return RxApollo.from(apolloClient.query(PackageByIdQuery.builder()
                                .packageId(packId)
                                .build()
                        )
                        .httpCachePolicy(HttpCachePolicy.CACHE_FIRST)
                )
                .map(response -> ResponseMapper.mapStickerPack(response.data().getPkg()))
                .toSingle();
    }
}
