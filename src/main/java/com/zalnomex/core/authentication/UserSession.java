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
    void clearSession();

    boolean isSignedIn();

    UserInfo getUserInfo();

    Observable<UserInfo> observeUserInfo();

    Completable revokeToken(String login);

    Completable loginWithToken(String login);

    Single<String> loginWithPassword(String login, String password);

    Single<String> loginWithCredentials(String clientID, String clientSecret, String authorizationCode);

    Single<String> registerUser(String username, String email, String password);

    Single<String> registerWithPassword(String email, String password);

    Completable updateUserInfo(UpdateUserInfo info);

    Completable uploadAvatar(InputStream inputStream);
}
