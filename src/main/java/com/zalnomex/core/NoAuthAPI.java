package com.zalnomex.core;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit PUT of a raw body to a full URL given per call, returning the whole Response.
 */
public interface NoAuthAPI {
    @PUT
    Observable<Response<ResponseBody>> uploadAvatarImage(@Url String url, @Body RequestBody file);
}
