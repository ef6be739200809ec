package com.zalnomex.core.authentication;

import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.io.InputStream;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Account operations for the current user. Getters return current state; the Rx-returning methods
 * report results and failures through the returned stream.
 */
public interface UserSession {
    void logout();

    boolean isSignedIn();

    /**
     * Signed in to the anonymous account made for the user's uploads (see getLoginClient).
     */
    boolean isGhostUser();

    UserToken getToken();

    LoginClient getLoginClient();

    UserInfo getUserInfo();

    Observable<UserInfo> observeUserInfo();

    /**
     * Like observeUserInfo, without the value current at subscription: null after a sign-out.
     */
    Observable<UserInfo> observeUserChanges();

    Completable requestPasswordReset(String email);

    Completable checkUsername(String username);

    Single<String> login(String login, String password);

    /**
     * The Facebook profile's id and name come along.
     */
    Single<String> loginWithFacebook(String facebookToken, String facebookId, String name);

    Single<String> signUp(String email, String username, String password);

    /**
     * A new account with the username login, signed in with the Facebook token; it takes the
     * name (the Facebook profile's).
     */
    Single<String> signUpWithFacebook(String login, String facebookToken, String name);

    /**
     * Never fails: an error comes as a result that has one.
     */
    Single<AuthResult> sendVerificationEmail();

    Completable updateUserInfo(UpdateUserInfo info);

    Completable uploadAvatar(InputStream inputStream);

    interface LoginClient {
        /**
         * Blocks; without a user's token, makes and signs in to a ghost account.
         */
        void login() throws CanNotCreateGhostAccountException;
    }
}
