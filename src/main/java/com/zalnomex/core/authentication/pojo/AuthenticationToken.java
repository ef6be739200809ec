/*
 * Holds the token endpoint's JSON answer, read field by field and ignoring unknown keys. The same
 * class serves as the stored token and as UserToken.EMPTY, an instance whose fields are all unset.
 */
package com.zalnomex.core.authentication.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalnomex.core.authentication.UserToken;

/**
 * The token endpoint's answer; expiresIn is in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationToken implements UserToken {
    private String accessToken;
    private String refreshToken;
    private String userid;
    /**
     * expiresIn is 0 when the answer leaves it out.
     */
    private long expiresIn;

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getUserid() {
        return userid;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    @Override
    public String toString() {
        // Prints only the userid and expiresIn, so logging a token does not print the access or
        // refresh token.
        return "AuthenticationToken{userid='" + userid + "', expiresIn=" + expiresIn + "}";
    }
}
