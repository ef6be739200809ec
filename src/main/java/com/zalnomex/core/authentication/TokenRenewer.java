package com.zalnomex.core.authentication;

import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.CoreClient;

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
            final CoreClient client,
            final AuthenticationAPI authenticationAPI,
            final Token currentToken
    ) throws IOException;
}
