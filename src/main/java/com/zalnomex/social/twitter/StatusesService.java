package com.zalnomex.social.twitter;

import com.twitter.sdk.android.core.models.Tweet;

import rx.Observable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Interface for statuses twitter API
 */
public interface StatusesService {

    /**
     * Status update (tweet).
     *
     * @param message string related to the status (tweet)
     * @return new tweet or exception.
     */
    @FormUrlEncoded
    @POST("/1.1/statuses/update.json")
    Observable<Tweet> update(@Field("status") String message);

    /**
     * Status update (tweet).
     *
     * @param message string related to the status (tweet)
     * @param cardUri card uri from twitter cards api.
     * @param mediaIds media IDs of status (tweet) media to attach.
     * @return new tweet or exception.
     */
    @FormUrlEncoded
    @POST("/1.1/statuses/update.json")
    Observable<Tweet> update(@Field("status") String message,
                                           @Field("card_uri") String cardUri,
                                           @Field("media_ids") String mediaIds);
}
