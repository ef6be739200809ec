package com.zalnomex.core.authentication;

import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.io.InputStream;

import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * Forwards every UserSession call to the session supplied through setSession.
 */
public class UserSessionManager implements UserSession {

    private rx.i.d<UserSession> sessionSubject = rx.i.d.k();

    /**
     * Emits the session, then completes the subject; while l() returns true, further calls are
     * ignored and the first session stays.
     */
    public void setSession(UserSession session) {
        if (!sessionSubject.l()) {
            sessionSubject.onNext(session);
            sessionSubject.onCompleted();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        // Returns null when m() gives no session.
        UserSession userSession = sessionSubject.m();
        return userSession != null ? userSession.getUserInfo() : null;
    }

    @Override
    public Observable<UserInfo> observeUserInfo() {
        return sessionSubject.c(UserSession::observeUserInfo);
    }

    @Override
    public boolean isLoggedIn() {
        UserSession userSession = sessionSubject.m();
        // False when m() gives no session.
        return userSession != null && userSession.isLoggedIn();
    }

    @Override
    public Completable loginWithToken(String login) {
        return sessionSubject.c(userSession -> userSession.loginWithToken(login).e()).b();
    }

    @Override
    public Completable revokeToken(String login) {
        return sessionSubject.c(userSession -> userSession.revokeToken(login).e()).b();
    }

    @Override
    public Single<String> loginWithPassword(String login, String password) {
        // The registration and login methods return the delegate's Single, so its value and errors
        // reach the caller unchanged.
        return sessionSubject.a().a(userSession -> userSession.loginWithPassword(login, password));
    }

    @Override
    public Single<String> loginWithCredentials(String clientID, String clientSecret, String authorizationCode) {
        return sessionSubject.a().a(userSession -> userSession.loginWithCredentials(clientID, clientSecret, authorizationCode));
    }

    @Override
    public Single<String> registerUser(String username, String email, String password) {
        return sessionSubject.a().a(userSession -> userSession.registerUser(username, email, password));
    }

    @Override
    public Single<String> registerWithPassword(String email, String password) {
        return sessionSubject.a().a(userSession -> userSession.registerWithPassword(email, password));
    }

    @Override
    public void clearSession() {
        // Nothing to clear when m() gives no session.
        UserSession userSession = sessionSubject.m();
        if (userSession != null) {
            userSession.clearSession();
        }
    }

    @Override
    public Completable updateUserInfo(UpdateUserInfo info) {
        return sessionSubject.c(userSession -> userSession.updateUserInfo(info).e()).b();
    }

    @Override
    public Completable uploadAvatar(InputStream inputStream) {
        return sessionSubject.c(userSession -> userSession.uploadAvatar(inputStream).e()).b();
    }
}
