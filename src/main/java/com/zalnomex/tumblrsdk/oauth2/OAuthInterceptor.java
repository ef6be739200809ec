/*
 * OkHttp interceptor that adds an OAuth 1.0 Authorization header to each request that lacks one.
 * The consumer key and a single HmacSha1Signer are fixed at construction. The token and verifier
 * are mutable fields read by each later request. setToken updates the header token and the
 * signer's secret together, so both change for subsequent requests.
 */
package com.zalnomex.tumblrsdk.oauth2;

import android.text.TextUtils;

import com.zalnomex.tumblrsdk.oauth.signer.HmacSha1Signer;
import com.zalnomex.tumblrsdk.oauth.signer.RequestSigner;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OAuthInterceptor implements Interceptor {

    private final String consumerKey;
    private RequestSigner signer;
    private String token = null;
    private String verifier = null;

    public OAuthInterceptor(String apiKey, String secret) {
        consumerKey = apiKey;
        // The token secret starts as null and is replaced by setToken.
        signer = new HmacSha1Signer(secret, null);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response;
        if (!TextUtils.isEmpty(originalRequest.header("Authorization"))) {
            // The request already has an authorization header
            response = chain.proceed(originalRequest);
        } else {
            // A new OAuthHeader for each request gives each request its own nonce and timestamp.
            OAuthHeader oAuthHeader = new OAuthHeader(consumerKey, originalRequest, signer, token, verifier);
            Request modifiedRequest = originalRequest.newBuilder().header("Authorization", oAuthHeader.toString()).build();
            response = chain.proceed(modifiedRequest);
        }
        return response;
    }

    public void setToken(String tokenKey, String tokenSecret) {
        this.token = tokenKey;
        this.signer.setTokenSecret(tokenSecret);
    }

    public void setVerifier(String oauth_verifier) {
        verifier = oauth_verifier;
    }
}
