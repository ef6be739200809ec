/*
 * Builds the app's HTTP stack in one call to initialize and hands it out through static getters,
 * which return null until that call has run. A base client carries the caller's interceptors, the
 * token-carrying client is derived from it, and every Retrofit instance uses the same Jackson
 * setup. Calling initialize again replaces all six fields, while objects fetched earlier keep the
 * old clients.
 */
package com.zalnomex.core;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnomex.core.authentication.AuthenticationAPI;
import com.zalnomex.core.authentication.DefaultTokenRequester;
import com.zalnomex.core.authentication.TokenInterceptor;
import com.zalnomex.core.authentication.TokenStore;
import com.zalnomex.core.authentication.UserAccountAPI;
import com.zalnomex.core.creation.CreationAPI;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The one access point to the server: the HTTP client and the APIs, all on the hosts ApiUrls
 * names. API calls carry the application's token (TokenInterceptor); the plain HTTP client
 * carries none.
 */
public final class ApiProvider {

    private static OkHttpClient httpClient;
    private static ZalnomexAPI api;
    private static CreationAPI creationApi;
    private static Downloader downloader;
    private static UserAccountAPI accountApi;
    private static UploadAvatarApi uploadAvatarApi;

    private ApiProvider() {
    }

    /**
     * Builds the clients afresh; interceptors (pinning, logging) go into every one of them.
     */
    public static synchronized void initialize(Context context, ClientCredentials credentials, Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            // Null entries are skipped, so a caller can pass an optional interceptor as null; the
            // rest run in the order given.
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
        }
        httpClient = builder.build();
        downloader = new Downloader(httpClient);
        String baseUrl = ApiUrls.apiBaseUrl(ApiUrls.DOMAIN);
        // The authentication API sits on the base client, so the token requests TokenInterceptor
        // makes do not pass through TokenInterceptor themselves.
        AuthenticationAPI authenticationAPI = retrofit(httpClient, baseUrl).create(AuthenticationAPI.class);
        // newBuilder keeps the base client's interceptors and adds TokenInterceptor after them, so
        // the caller's interceptors see each request before the token is attached.
        OkHttpClient apiClient = httpClient.newBuilder()
                .addInterceptor(new TokenInterceptor(credentials, authenticationAPI, new TokenStore(context), new DefaultTokenRequester()))
                .build();
        // One Retrofit serves the three token-carrying APIs, so they share base URL, client and
        // converter.
        Retrofit retrofit = retrofit(apiClient, baseUrl);
        api = retrofit.create(ZalnomexAPI.class);
        creationApi = retrofit.create(CreationAPI.class);
        accountApi = retrofit.create(UserAccountAPI.class);
        // Avatar uploads go to the URL the API gives, without a token.
        uploadAvatarApi = retrofit(httpClient, baseUrl).create(UploadAvatarApi.class);
    }

    private static Retrofit retrofit(OkHttpClient client, String baseUrl) {
        // Unknown JSON fields are ignored when reading, and null fields are left out of request
        // bodies.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build();
    }

    public static ZalnomexAPI getApi() {
        return api;
    }

    public static CreationAPI getCreationApi() {
        return creationApi;
    }

    public static UserAccountAPI getAccountApi() {
        return accountApi;
    }

    public static UploadAvatarApi getUploadAvatarApi() {
        return uploadAvatarApi;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static Downloader getDownloader() {
        return downloader;
    }
}
