package com.zalnomex.core.authentication;

import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.ClientCredentials;

import java.io.IOException;

import retrofit2.Response;

/**
 * Returns the raw Retrofit response, so callers check success themselves; network failures throw
 * IOException.
 */
public interface TokenRenewer {
    /**
     * Requests a new access token.
     *
     * @return a new access token
     */
    Response<AuthenticationToken> reNew(
            final ClientCredentials client,
            final AuthenticationAPI authenticationAPI,
            final UserToken currentToken
    ) throws IOException;
}
