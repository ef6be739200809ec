package com.zalnomex.core.authentication.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalnomex.core.ClientCredentials;

/**
 * Body of a token request: grantType "client_credentials" for an application token, or
 * "refresh" with the refresh token for a user token.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TokenRequest {
    public final String grantType;
    public final String clientId;
    public final String clientSecret;
    public final String refreshToken;

    private TokenRequest(String grantType, ClientCredentials credentials, String refreshToken) {
        this.grantType = grantType;
        this.clientId = credentials.clientId;
        this.clientSecret = credentials.clientSecret;
        this.refreshToken = refreshToken;
    }

    public static TokenRequest applicationTokenRequest(ClientCredentials credentials) {
        return new TokenRequest("client_credentials", credentials, null);
    }

    public static TokenRequest refreshUserTokenRequest(ClientCredentials credentials, String refreshToken) {
        return new TokenRequest("refresh", credentials, refreshToken);
    }
}
