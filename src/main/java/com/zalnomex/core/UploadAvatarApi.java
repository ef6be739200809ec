/*
 * Retrofit call that PUTs a body to the caller's URL, resolved against the base URL only when
 * relative, and returns the raw response.
 */
package com.zalnomex.core;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit API for uploading an avatar image
 */
public interface UploadAvatarApi {

    @PUT
    Observable<Response<ResponseBody>> uploadAvatarImage(@Url String uploadUrl, @Body RequestBody body);
}
