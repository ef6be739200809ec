package com.zalnomex.creation.edit.stickers.mojilala;

import android.content.Context;

import com.apollographql.apollo.a.a.a.b;
import com.apollographql.apollo.b.a.c;
import com.apollographql.apollo.b_2;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPage;
import com.zalnomex.featured.FeaturePackagesQuery;
import com.zalnomex.featured.PackageByIdQuery;
import com.zalnomex.featured.SearchStickersByNameQuery;
import com.zalnomex.featured.type.CustomType;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

import rx.Single;

/**
 * Process-wide client for the sticker GraphQL API; each query result is mapped into model objects
 * by ResponseMapper.
 */
public class MojilalaClient {
    private static MojilalaClient instance;
    private final b_2 apolloClient;

    /**
     * The client is created on the first call. The context of later calls is ignored, and the
     * first one is used only to find the cache directory.
     */
    public synchronized static MojilalaClient getInstance(Context context) {
        if (instance == null) {
            instance = new MojilalaClient(context);
        }
        return instance;
    }

    private MojilalaClient(Context context) {
        Logger.debug("MojilalaAPI", "<initialize>()");
        // Registers UriTypeAdapter so fields of the schema's URI type are read as android.net.Uri.
        apolloClient = b_2.a()
                .a(serverUrl())
                .a(createHttpCache(context))
                .a(createHttpClient())
                .a(CustomType.URI, new UriTypeAdapter())
                .a();
    }

    private String serverUrl() {
        return "https://api-partnerships.mojilala.net/v1/graphql?api_key=YOUR_API_KEY";
    }

    private com.apollographql.apollo.a.a.a.a_2 createHttpCache(Context context) {
        // HTTP responses are cached on disk under the app cache directory, capped at 2 * 1024 *
        // 1024 = 2,097,152 bytes.
        c cacheStore = new c(
                new File(context.getCacheDir(), "apollo_http_cache"),
                2 * 1024 * 1024 // 2Mb max cache size
        );
        return new com.apollographql.apollo.b.a.a_2(cacheStore);
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .build();
    }

    private Single<StickerPage> requestSearchPage(String query, String pageCursor) {
        return com.apollographql.apollo.g.a_2.a(apolloClient.a(SearchStickersByNameQuery.builder()
                        .query(query)
                        .cursor(pageCursor)
                        .build())
                        .a(b.c)
                )
                .d(response -> ResponseMapper.mapSearchPage(response.a().getStickers()))
                .a();
    }

    public Single<StickerPage> searchStickers(String query) {
        // A null cursor requests the first page, so both overloads share one request path.
        return requestSearchPage(query, null);
    }

    public Single<StickerPage> searchStickers(String query, String pageCursor) {
        return requestSearchPage(query, pageCursor);
    }

    public Single<List<StickerPack>> loadFeaturedGroups() {
        return com.apollographql.apollo.g.a_2.a(apolloClient.a(FeaturePackagesQuery.builder()
                        .build()
                        )
                        .a(b.c)
                )
                .d(ResponseMapper::mapFeaturedGroups)
                .a();
    }

    public Single<StickerPack> loadStickerPack(String packId) {
        return com.apollographql.apollo.g.a_2.a(apolloClient.a(PackageByIdQuery.builder()
                                .id(packId)
                                .build()
                        )
                        .a(b.c)
                )
                .d(response -> ResponseMapper.mapStickerPack(response.a().getPkg()))
                .a();
    }
}
