package com.zalnomex.core.authentication;

import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.io.InputStream;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.subjects.AsyncSubject;

/**
 * Forwards every UserSession call to the session supplied through setSession.
 */
public class UserSessionManager implements UserSession {

    private AsyncSubject<UserSession> sessionSubject = AsyncSubject.create();

    /**
     * Emits the session, then completes the subject; while hasCompleted() returns true, further calls are
     * ignored and the first session stays.
     */
    public void setSession(UserSession session) {
        if (!sessionSubject.hasCompleted()) {
            sessionSubject.onNext(session);
            sessionSubject.onCompleted();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        // Returns null when getValue() gives no session.
        UserSession userSession = sessionSubject.getValue();
        return userSession != null ? userSession.getUserInfo() : null;
    }

    @Override
    public Observable<UserInfo> observeUserInfo() {
        return sessionSubject.flatMap(UserSession::observeUserInfo);
    }

    @Override
    public boolean isSignedIn() {
        UserSession userSession = sessionSubject.getValue();
        // False when getValue() gives no session.
        return userSession != null && userSession.isSignedIn();
    }

    @Override
    public Completable loginWithToken(String login) {
        return sessionSubject.flatMap(userSession -> userSession.loginWithToken(login).toObservable()).toCompletable();
    }

    @Override
    public Completable revokeToken(String login) {
        return sessionSubject.flatMap(userSession -> userSession.revokeToken(login).toObservable()).toCompletable();
    }

    @Override
    public Single<String> loginWithPassword(String login, String password) {
        // The registration and login methods return the delegate's Single, so its value and errors
        // reach the caller unchanged.
        return sessionSubject.toSingle().flatMap(userSession -> userSession.loginWithPassword(login, password));
    }

    @Override
    public Single<String> loginWithCredentials(String clientID, String clientSecret, String authorizationCode) {
        return sessionSubject.toSingle().flatMap(userSession -> userSession.loginWithCredentials(clientID, clientSecret, authorizationCode));
    }

    @Override
    public Single<String> registerUser(String username, String email, String password) {
        return sessionSubject.toSingle().flatMap(userSession -> userSession.registerUser(username, email, password));
    }

    @Override
    public Single<String> registerWithPassword(String email, String password) {
        return sessionSubject.toSingle().flatMap(userSession -> userSession.registerWithPassword(email, password));
    }

    @Override
    public void clearSession() {
        // Nothing to clear when getValue() gives no session.
        UserSession userSession = sessionSubject.getValue();
        if (userSession != null) {
            userSession.clearSession();
        }
    }

    @Override
    public Completable updateUserInfo(UpdateUserInfo info) {
        return sessionSubject.flatMap(userSession -> userSession.updateUserInfo(info).toObservable()).toCompletable();
    }

    @Override
    public Completable uploadAvatar(InputStream inputStream) {
        return sessionSubject.flatMap(userSession -> userSession.uploadAvatar(inputStream).toObservable()).toCompletable();
    }
}
