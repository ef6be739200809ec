/*
 * Retrofit endpoints that return Rx Observables of StickersList: a plain listing and a text
 * search, each paged by a cursor and a count.
 */
package com.zalnomex.creation.edit.stickers.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface StickersAPI {

    @GET("stickers")
    Observable<StickersList> list(@Query("cursor") String cursor, @Query("count") int numberOfStickers);

    @GET("stickers/search")
    Observable<StickersList> search(@Query("search_text") String searchText, @Query("cursor") String cursor, @Query("count") int numberOfStickers);
}
