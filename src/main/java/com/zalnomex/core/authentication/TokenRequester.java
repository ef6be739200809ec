/*
 * Declares a single blocking call that obtains an authentication token response from client
 * credentials, an authentication API and the current user token.
 */
package com.zalnomex.core.authentication;

import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;

import java.io.IOException;

import retrofit2.Response;

public interface TokenRequester {
    Response<AuthenticationToken> requestToken(ClientCredentials clientCredentials, AuthenticationAPI authenticationAPI, UserToken currentToken) throws IOException;
}
