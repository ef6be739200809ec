/*
 * Declares a Retrofit call that posts pixel parameters as query values to the base URL.
 */
package com.zalnomex.core.bi.impression;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PixelAPI {
    /**
     * A one-byte body for callers with no payload.
     */
    RequestBody emptyBody = RequestBody.create(MediaType.parse("text/plain"), new byte[]{0});

    @POST("./")
    Call<Void> pixelCall(@QueryMap Map<String, String> props, @Body RequestBody body);
}
