/*
 * Retrofit interface whose two calls POST to the OAuth request-token and access-token paths, each
 * emitting the parsed OAuthToken as an rx Observable.
 */
package com.zalnomex.tumblrsdk.web;

import com.zalnomex.tumblrsdk.oauth2.OAuthToken;

import retrofit2.http.POST;

import rx.Observable;

public interface TumblrAuthService {

    @POST("oauth/request_token")
    Observable<OAuthToken> requestToken();

    @POST("oauth/access_token")
    Observable<OAuthToken> accessToken();
}
