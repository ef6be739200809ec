/*
 * Sits on the authorized HTTP client and reads and writes the token through the shared TokenStore.
 * The token that TokenInterceptor stores is the one later calls use. Renewal goes through renew,
 * which is serialized on the instance, so concurrent requests with a stale token cause one token
 * request between them.
 */
package com.zalnomex.core.authentication;

import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the token kept in TokenStore with each call, getting one first when there is none, and
 * renews it once when the server answers 401.
 */
public class TokenInterceptor implements Interceptor {

    private final ClientCredentials clientCredentials;
    private final AuthenticationAPI authenticationAPI;
    private final TokenStore tokenStore;
    private final TokenRequester tokenRequester;

    public TokenInterceptor(ClientCredentials clientCredentials, AuthenticationAPI authenticationAPI,
                            TokenStore tokenStore, TokenRequester tokenRequester) {
        this.clientCredentials = clientCredentials;
        this.authenticationAPI = authenticationAPI;
        this.tokenStore = tokenStore;
        this.tokenRequester = tokenRequester;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        UserToken token = tokenStore.get();
        // UserToken.EMPTY is matched by reference, since AuthenticationToken does not override
        // equals.
        if (token == null || UserToken.EMPTY.equals(token) || token.getAccessToken() == null) {
            token = renew(token);
        }
        Response response = chain.proceed(authorized(chain.request(), token));
        // The request is retried once only. A second 401 is returned to the caller as is.
        if (response.code() == 401) {
            // The first response is closed to release its connection before the same chain sends
            // the request again.
            response.close();
            response = chain.proceed(authorized(chain.request(), renew(token)));
        }
        return response;
    }

    /**
     * One renewal at a time; a caller whose failed token was already replaced by another thread
     * takes the new one.
     */
    private synchronized UserToken renew(UserToken failed) throws IOException {
        UserToken current = tokenStore.get();
        // If another thread already stored a different token, that token is used without a new
        // request. For example, threads A and B both fail with token "x", and A stores "y". When B
        // enters, "y" differs from "x", so B takes "y". A null failed token accepts any stored
        // token that has an access token.
        if (current != null && current.getAccessToken() != null && (failed == null || !current.getAccessToken().equals(failed.getAccessToken()))) {
            return current;
        }
        // The current token, which may be null or EMPTY, is passed so the requester can choose
        // what to ask for.
        retrofit2.Response<AuthenticationToken> response = tokenRequester.requestToken(clientCredentials, authenticationAPI, current);
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Can not get a token, response code = " + response.code());
        }
        // The token is stored before it is returned, so waiting threads and later calls pick it up
        // instead of requesting another.
        tokenStore.set(response.body());
        return response.body();
    }

    private static Request authorized(Request request, UserToken token) {
        return request.newBuilder().header("Authorization", "Bearer " + token.getAccessToken()).build();
    }
}
