package com.zalnomex.core.authentication;

import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.authentication.pojo.TokenRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Token grant and refresh, relative to ApiUrls.apiBaseUrl; called without a token.
 */
public interface AuthenticationAPI {

    @POST("oauth/token")
    Call<AuthenticationToken> requestTokenCall(@Body TokenRequest tokenRequest);
}
