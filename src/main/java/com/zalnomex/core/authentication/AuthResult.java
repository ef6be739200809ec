package com.zalnomex.core.authentication;

import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

/**
 * The outcome of an account request that reports failure as a value.
 */
public class AuthResult {
    private final ErrorMessage error;

    public AuthResult(ErrorMessage error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
