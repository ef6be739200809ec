/*
 * Keeps the user token in a persistent preference named TOKEN_PREFERENCES_NAME, stored as an
 * AuthenticationToken, with UserToken.EMPTY passed as the default.
 */
package com.zalnomex.core.authentication;

import android.content.Context;

import com.zalnomex.core.PersistentPreference;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;

public class TokenStore extends PersistentPreference<UserToken> {

    private static final String TOKEN_PREFERENCES_NAME = "TOKEN_PREFERENCES_NAME";

    public TokenStore(Context context) {
        super(context, TOKEN_PREFERENCES_NAME, AuthenticationToken.class, UserToken.EMPTY);
    }
}
