/*
 * Picks which token request to send for the current user token and runs it synchronously on the
 * calling thread through the given API, returning the raw Retrofit response whether or not it
 * succeeded.
 */
package com.zalnomex.core.authentication;

import android.text.TextUtils;

import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.authentication.pojo.TokenRequest;

import java.io.IOException;

import retrofit2.Response;

public class DefaultTokenRequester implements TokenRequester {
    @Override
    public Response<AuthenticationToken> requestToken(ClientCredentials clientCredentials, AuthenticationAPI authenticationAPI, UserToken currentToken) throws IOException {
        Response<AuthenticationToken> response;
        // A null or EMPTY token, or one with no refresh token, falls back to an application-token
        // request built from the client credentials alone; only a stored refresh token leads to a
        // refresh request.
        if (currentToken != null && !UserToken.EMPTY.equals(currentToken)) {
            // try to refresh token
            if (!TextUtils.isEmpty(currentToken.getRefreshToken())) {
                // try to refresh existing token
                TokenRequest tokenRequest = TokenRequest.refreshUserTokenRequest(clientCredentials, currentToken.getRefreshToken());
                response = authenticationAPI.requestTokenCall(tokenRequest).execute();
            } else {
                // try to request application token
                response = authenticationAPI.requestTokenCall(TokenRequest.applicationTokenRequest(clientCredentials)).execute();
            }
        } else {
            // request application token
            response = authenticationAPI.requestTokenCall(TokenRequest.applicationTokenRequest(clientCredentials)).execute();
        }
        return response;
    }
}
