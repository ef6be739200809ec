/*
 * Retrofit client for Tumblr's OAuth endpoints, running on an OkHttp client with a single
 * OAuthInterceptor built from the consumer key and secret. Each token call stores the returned key
 * and secret on that interceptor, so later requests through this client carry them.
 * requestRequestToken, setVerifier and requestAccessToken must therefore run in that order on the
 * same instance. The returned Observables send nothing until they are subscribed.
 */
package com.zalnomex.tumblrsdk;

import com.zalnomex.core.ApiUrls;
import com.zalnomex.tumblrsdk.oauth2.JsonConverter;
import com.zalnomex.tumblrsdk.oauth2.OAuthInterceptor;
import com.zalnomex.tumblrsdk.oauth2.OAuthToken;
import com.zalnomex.tumblrsdk.web.TumblrAuthService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

/**
 * Client that provides access methods to Tumblr's OAuth services.
 */
public class TumblrAuthClient {
    private OAuthInterceptor oAuthInterceptor;
    private TumblrAuthService authService;

    /**
     * Protected, so it is created inside this package, as Tumblr does.
     */
    protected TumblrAuthClient(String consumerKey, String consumerSecret) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        oAuthInterceptor = new OAuthInterceptor(consumerKey, consumerSecret);
        // Every request made through authService passes through this interceptor.
        OkHttpClient httpClient = httpClientBuilder
                .addInterceptor(oAuthInterceptor)
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(ApiUrls.tumblrUrl())
                .addConverterFactory(JsonConverter.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        authService = restAdapter.create(TumblrAuthService.class);
    }

    public Observable<OAuthToken> requestRequestToken() {
        // doOnNext runs before the subscriber's onNext, so the request token is on the interceptor
        // before Tumblr opens the authorize page.
        return authService.requestToken()
                .doOnNext((OAuthToken oAuthToken) ->
                        oAuthInterceptor.setToken(oAuthToken.getKey(), oAuthToken.getSecret()));

    }

    public Observable<OAuthToken> requestAccessToken() {
        // The access token replaces the request token on the interceptor.
        return authService.accessToken()
                .doOnNext((OAuthToken oAuthToken) ->
                        oAuthInterceptor.setToken(oAuthToken.getKey(), oAuthToken.getSecret()));
    }

    public void setVerifier(String verifier) {
        oAuthInterceptor.setVerifier(verifier);
    }

}
