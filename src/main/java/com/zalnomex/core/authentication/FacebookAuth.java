package com.zalnomex.core.authentication;

import com.zalnomex.core.authentication.pojo.AccountRequest;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;

import rx.Observable;

/**
 * Signs in with the access token Facebook's SDK gave the app. The login screens tell the two
 * failures apart: no account has that Facebook login yet (one is to be made with
 * signUpWithFacebook), or the sign-in failed.
 */
public class FacebookAuth {

    private final UserAccountAPI api;

    public FacebookAuth(UserAccountAPI api) {
        this.api = api;
    }

    public Observable<AuthenticationToken> signIn(String facebookToken) {
        return api.login(new AccountRequest(null, null, null, facebookToken, null))
                .onErrorResumeNext(throwable -> {
                    ErrorMessageException error = ErrorMessageException.fromThrowable(throwable);
                    return Observable.error("UserNotExists".equals(error.getErrorMessage().getCode())
                            ? new FacebookCreateUserException(error.getErrorMessage().getDescription())
                            : new FacebookSignInException(error.getErrorMessage().getDescription()));
                });
    }

    public static class FacebookCreateUserException extends Exception {
        public FacebookCreateUserException(String message) {
            super(message);
        }
    }

    public static class FacebookSignInException extends Exception {
        public FacebookSignInException(String message) {
            super(message);
        }
    }
}
