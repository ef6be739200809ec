/*
 * Forwards every UserSession call to one session supplied later through setSession and held in an
 * RxJava AsyncSubject. The synchronous getters read the subject's value and return null or false
 * until a session is set. The Rx-returning methods subscribe to the subject, so they wait until
 * setSession completes it and then run the call on that session. Calls made before the session
 * exists are therefore deferred rather than dropped.
 */
package com.zalnomex.core.authentication;

import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.io.InputStream;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.subjects.AsyncSubject;

public class UserSessionManager implements UserSession {

    /**
     * AsyncSubject emits only its last value, and only once it completes, so subscribers that
     * arrive late still receive the single session.
     */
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
        // flatMap keeps emitting the session's user-info stream after the subject itself has
        // completed.
        return sessionSubject.flatMap(UserSession::observeUserInfo);
    }

    @Override
    public boolean isSignedIn() {
        UserSession userSession = sessionSubject.getValue();
        // False when getValue() gives no session.
        return userSession != null && userSession.isSignedIn();
    }

    @Override
    public Observable<UserInfo> observeUserChanges() {
        return sessionSubject.flatMap(UserSession::observeUserChanges);
    }

    @Override
    public boolean isGhostUser() {
        UserSession userSession = sessionSubject.getValue();
        return userSession != null && userSession.isGhostUser();
    }

    @Override
    public UserToken getToken() {
        UserSession userSession = sessionSubject.getValue();
        return userSession != null ? userSession.getToken() : null;
    }

    @Override
    public LoginClient getLoginClient() {
        UserSession userSession = sessionSubject.getValue();
        return userSession != null ? userSession.getLoginClient() : null;
    }

    @Override
    public Completable checkUsername(String username) {
        // The session's Completable becomes an Observable that emits nothing, so toCompletable
        // completes or errors exactly as the wrapped call does.
        return sessionSubject.flatMap(userSession -> userSession.checkUsername(username).toObservable()).toCompletable();
    }

    @Override
    public Completable requestPasswordReset(String email) {
        return sessionSubject.flatMap(userSession -> userSession.requestPasswordReset(email).toObservable()).toCompletable();
    }

    @Override
    public Single<String> login(String login, String password) {
        // toSingle needs the subject to emit one value before completing; setSession always pairs
        // onNext with onCompleted, so the Single resolves once a session is set.
        return sessionSubject.toSingle().flatMap(userSession -> userSession.login(login, password));
    }

    @Override
    public Single<String> loginWithFacebook(String facebookToken, String facebookId, String name) {
        return sessionSubject.toSingle().flatMap(userSession -> userSession.loginWithFacebook(facebookToken, facebookId, name));
    }

    @Override
    public Single<String> signUp(String email, String username, String password) {
        return sessionSubject.toSingle().flatMap(userSession -> userSession.signUp(email, username, password));
    }

    @Override
    public Single<String> signUpWithFacebook(String login, String facebookToken, String name) {
        return sessionSubject.toSingle().flatMap(userSession -> userSession.signUpWithFacebook(login, facebookToken, name));
    }

    @Override
    public Single<AuthResult> sendVerificationEmail() {
        return sessionSubject.toSingle().flatMap(UserSession::sendVerificationEmail);
    }

    @Override
    public void logout() {
        // Nothing to clear when getValue() gives no session.
        UserSession userSession = sessionSubject.getValue();
        if (userSession != null) {
            userSession.logout();
        }
    }

    @Override
    public Completable updateUserInfo(UpdateUserInfo info) {
        return sessionSubject.flatMap(userSession -> userSession.updateUserInfo(info).toObservable()).toCompletable();
    }

    @Override
    public Completable uploadAvatar(InputStream inputStream) {
        // The stream reaches the session only when a subscriber arrives and the session has been
        // set; until then nothing in this class reads it.
        return sessionSubject.flatMap(userSession -> userSession.uploadAvatar(inputStream).toObservable()).toCompletable();
    }
}
