package com.zalnomex.core.authentication;

/**
 * No user's account could be had for a request that needs one.
 */
public class AuthenticationException extends Exception {

    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
