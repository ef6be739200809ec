package com.zalnomex.core.gfycatapi;

import com.zalnomex.core.creation.pojo.UpdateZalnoMex;
import com.zalnomex.core.gfycatapi.pojo.OneGfyItem;
import com.zalnomex.core.gfycatapi.pojo.SearchResult;
import com.zalnomex.core.gfycatapi.pojo.VideoInfo;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Completable;
import rx.Observable;

/**
 * The REST API, relative to ApiUrls.apiBaseUrl. Lists take the cursor of the previous page (null
 * for the first) and a page size. The server stand-in (stubs/) serves these same paths.
 */
public interface ZalnomexAPI {

    @GET("gfycats/trending")
    Observable<ZalnomexList> getTrendingGfycats(@Query("cursor") String cursor, @Query("count") int count);

    /**
     * A search without hits answers with the error message "No search results".
     */
    @GET("gfycats/search")
    Observable<SearchResult> search(@Query("search_text") String text, @Query("cursor") String cursor, @Query("count") int count);

    @GET("tags/{tag}/gfycats")
    Observable<ZalnomexList> getListForTag(@Path("tag") String tag, @Query("cursor") String cursor, @Query("count") int count);

    /**
     * The categories: popular tags, each with its newest items.
     */
    @GET("categories")
    Observable<ZalnomexCategoriesList> getCategories();

    @GET("reactions/{tag}/gfycats")
    Observable<ZalnomexList> getReactions(@Path("tag") String tag, @Query("cursor") String cursor, @Query("count") int count);

    @GET("users/{userName}/gfycats")
    Observable<ZalnomexList> getListForUser(@Path("userName") String userName, @Query("cursor") String cursor, @Query("count") int count);

    /**
     * The signed-in user's own items, unpublished ones included.
     */
    @GET("me/gfycats")
    Observable<ZalnomexList> getMyGfycats(@Query("cursor") String cursor, @Query("count") int count);

    /**
     * An unknown id answers with an error message instead of the item.
     */
    @GET("gfycats/{gfyId}")
    Observable<OneGfyItem> getOneZalnomexItemObservable(@Path("gfyId") String gfyId);

    @PUT("me/gfycats/{gfyName}/title")
    Observable<Response<Void>> updateTitle(@Path("gfyName") String gfyName, @Body UpdateZalnoMex title);

    @PUT("me/gfycats/{gfyName}/description")
    Observable<Response<Void>> updateDescription(@Path("gfyName") String gfyName, @Body UpdateZalnoMex description);

    @PUT("me/gfycats/{gfyName}/tags")
    Observable<Response<Void>> addTags(@Path("gfyName") String gfyName, @Body UpdateZalnoMex tags);

    @PUT("me/gfycats/{gfyName}/published")
    Observable<Response<Void>> updatePublishState(@Path("gfyName") String gfyName, @Body UpdateZalnoMex published);

    /**
     * Deletes one of the signed-in user's items.
     */
    @DELETE("me/gfycats/{gfyName}")
    Completable deleteZalnomex(@Path("gfyName") String gfyName);

    @POST("gfycats/{gfyId}/report")
    Completable reportContent(@Path("gfyId") String gfyId);

    @POST("users/{userName}/report")
    Completable reportUser(@Path("userName") String userName);

    /**
     * Where the video of a pasted link can be downloaded from.
     */
    @GET("link/info")
    Observable<VideoInfo> getVideoInfo(@Query("url") String url);
}
