package com.zalnomex.core.downloading.pojo;

import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;

/**
 * A categories list as ZalnomexCategoriesCache stores it, with the time (ms) it was stored.
 */
public class ZalnomexCategoriesResponse {
    public final long lastUpdateTime;
    public final ZalnomexCategoriesList categoriesList;

    public ZalnomexCategoriesResponse(long lastUpdateTime, ZalnomexCategoriesList categoriesList) {
        this.lastUpdateTime = lastUpdateTime;
        this.categoriesList = categoriesList;
    }
}
