package com.zalnomex.social.twitter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Media;

import rx.Observable;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Twitter upload service.
 */
public interface MediaService {
    /**
     * Upload media to twitter.
     *
     * @param mediaType      media file
     * @param mediaData      media data file
     * @param addOwners      additional owners of the uploaded media.
     * @param requestUiLogin callback instance
     */
    @Multipart
    @POST("/1.1/media/upload.json")
    void upload(@Part("media") TypedFile mediaType,
                @Part("media_data") TypedFile mediaData,
                @Part("additional_owners") TypedString addOwners,
                Callback<Media> requestUiLogin);


    /**
     * Upload media to twitter.
     *
     * @param mediaType media file
     * @param mediaData media data file
     * @param addOwners additional owners of the uploaded media.
     */
    @Multipart
    @POST("/1.1/media/upload.json")
    Observable<Media> upload(@Part("media") TypedFile mediaType,
                                       @Part("media_data") TypedFile mediaData,
                                       @Part("additional_owners") TypedString addOwners);
}
