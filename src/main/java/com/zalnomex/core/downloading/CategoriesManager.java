package com.zalnomex.core.downloading;

import android.content.Context;

import com.zalnomex.core.NetworkErrors;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Categories come from ZalnomexCategoriesCache while it is fresh, and from the server otherwise.
 */
public class CategoriesManager {

    private final ZalnomexAPI api;
    private final ZalnomexCategoriesCache cache;

    public CategoriesManager(Context context, ZalnomexAPI api) {
        this.api = api;
        this.cache = new ZalnomexCategoriesCache(context);
    }

    public Observable<ZalnomexCategoriesList> getCategories() {
        return Observable.fromCallable(cache::getCachedCategories)
                .concatMap(cached -> cached == null || cached.second
                        ? api.getCategories().doOnNext(cache::storeCategories)
                        : Observable.just(cached.first))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Refreshes the stored categories when they are missing or expired; the result is only stored.
     */
    public void updateCategories() {
        getCategories().subscribe(categories -> {}, NetworkErrors::reportError);
    }
}
