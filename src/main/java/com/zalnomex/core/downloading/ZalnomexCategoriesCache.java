/*
 * Stores the category list in a persistent preference along with its save time, and marks it stale
 * after three hours. A read returns the list paired with an expiry flag, and a store reports
 * whether the list changed. Both public methods call checkAccess first.
 */
package com.zalnomex.core.downloading;

import android.content.Context;
import android.support.v4.util.Pair;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.PersistentPreference;
import com.zalnomex.core.downloading.pojo.ZalnomexCategoriesResponse;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;

import java.util.concurrent.TimeUnit;

public class ZalnomexCategoriesCache {
    /**
     * Three hours in milliseconds: 3 × 3,600,000 = 10,800,000.
     */
    private static final long CACHE_DURATION = TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS);

    private final PersistentPreference<ZalnomexCategoriesResponse> cache;

    public ZalnomexCategoriesCache(Context context) {
        cache = new PersistentPreference<>(context, "zalnomex_categories", ZalnomexCategoriesResponse.class, null);
    }

    private void checkAccess() {
        ErrorReporter.verifyAccess(IllegalAccessException::new);
    }

    private boolean isExpired(long lastUpdateTime) {
        // Expiry is strict: an entry saved at time 1,000 becomes stale only once the clock passes
        // 10,801,000.
        return CACHE_DURATION + lastUpdateTime < System.currentTimeMillis();
    }

    public Pair<ZalnomexCategoriesList, Boolean> getCachedCategories() {
        checkAccess();
        ZalnomexCategoriesResponse response = cache.get();
        // null means nothing is stored; an expired entry is still returned, with its flag set to
        // true.
        return response != null ? Pair.create(response.categoriesList, isExpired(response.lastUpdateTime)) : null;
    }

    public boolean storeCategories(ZalnomexCategoriesList list) {
        checkAccess();
        // The old entry has to be read before put overwrites it, or the comparison would see the
        // new list.
        Pair<ZalnomexCategoriesList, Boolean> cachedCategoriesWithExpiration = getCachedCategories();
        cache.put(new ZalnomexCategoriesResponse(System.currentTimeMillis(), list));
        // True when nothing was cached before, or when the new list differs from the old one.
        return cachedCategoriesWithExpiration == null || !list.equals(cachedCategoriesWithExpiration.first);
    }
}
