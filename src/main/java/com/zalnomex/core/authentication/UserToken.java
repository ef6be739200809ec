package com.zalnomex.core.authentication;

import com.zalnomex.core.authentication.pojo.AuthenticationToken;

/**
 * The token the app calls the API with. An application token has no refresh token and no userid.
 */
public interface UserToken {
    /**
     * No token yet.
     */
    UserToken EMPTY = new AuthenticationToken();

    String getAccessToken();

    String getRefreshToken();

    String getUserid();
}
