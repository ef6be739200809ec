/*
 * Keeps the account state in three places that move together: the token in TokenStore, the ghost
 * flag in GhostUserPreferences, and the UserInfo in both a preference file and a BehaviorSubject.
 * A user token is one with a userid, and the ghost flag splits user tokens into signed-in and
 * ghost accounts. Every sign-in path runs the same steps in order: store the token, set the flag,
 * then fetch the user info with that token. The observables are cold, so nothing happens until the
 * caller subscribes.
 */
package com.zalnomex.core.authentication;

import android.content.Context;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.PersistentPreference;
import com.zalnomex.core.UploadAvatarApi;
import com.zalnomex.core.authentication.pojo.AccountRequest;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.io.InputStream;

import okhttp3.MediaType;
import retrofit2.adapter.rxjava.HttpException;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The account, installed into GfyCore by GfyCoreInitializer. A sign-in keeps the user's token in
 * TokenStore in place of the application token (so every API call is then made as the user),
 * keeps the user's UserInfo and emits it; a sign-out puts both back. Failures reach the caller as
 * ErrorMessageException, Facebook sign-in's as FacebookAuth's exceptions.
 */
public class UserAccountManagerImpl implements UserSession {

    private static final String LOG_TAG = "UserAccountManagerImpl";

    private final UserAccountAPI api;
    private final UploadAvatarApi uploadAvatarApi;
    private final FacebookAuth facebookAuth;
    private final TokenStore tokenStore;
    private final GhostUserPreferences ghostUserPreferences;
    private final PersistentPreference<UserInfo> userInfoStore;
    private final BehaviorSubject<UserInfo> userInfoSubject;

    public UserAccountManagerImpl(Context context, UserAccountAPI api, UploadAvatarApi uploadAvatarApi) {
        this.api = api;
        this.uploadAvatarApi = uploadAvatarApi;
        facebookAuth = new FacebookAuth(api);
        tokenStore = new TokenStore(context);
        ghostUserPreferences = new GhostUserPreferences(context);
        userInfoStore = new PersistentPreference<>(context, "USER_INFO_PREFERENCES_NAME", UserInfo.class, null);
        // The stored UserInfo is replayed only while a user token exists; otherwise observers
        // start with null.
        userInfoSubject = BehaviorSubject.create(hasUserToken() ? userInfoStore.get() : null);
        if (hasUserToken()) {
            // On construction the stored info is refreshed in the background. A failure is only
            // logged, and the stored copy stays.
            loadUserInfo().subscribeOn(Schedulers.io())
                    .subscribe(info -> { }, e -> Logger.error(LOG_TAG, e, "can not refresh the user info"));
        }
    }

    private boolean hasUserToken() {
        UserToken token = tokenStore.get();
        // An application token has no userid, and neither does EMPTY after logout, so both count
        // as no user.
        return token != null && token.getUserid() != null;
    }

    @Override
    public boolean isSignedIn() {
        return hasUserToken() && !ghostUserPreferences.isGhostUser();
    }

    @Override
    public boolean isGhostUser() {
        return hasUserToken() && ghostUserPreferences.isGhostUser();
    }

    @Override
    public UserToken getToken() {
        return tokenStore.get();
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfoSubject.getValue();
    }

    @Override
    public Observable<UserInfo> observeUserInfo() {
        return userInfoSubject.asObservable();
    }

    @Override
    public Observable<UserInfo> observeUserChanges() {
        // The subject replays its current value to each new subscriber; skip(1) drops that value
        // so only later changes arrive.
        return userInfoSubject.skip(1);
    }

    @Override
    public Single<String> login(String login, String password) {
        // The login string goes in the username slot. The server takes either a username or an
        // email there.
        return signIn(mapErrors(api.login(new AccountRequest(login, null, password, null, null))), false);
    }

    @Override
    public Single<String> loginWithFacebook(String facebookToken, String facebookId, String name) {
        // The server knows the Facebook user by the token.
        return signIn(facebookAuth.signIn(facebookToken), false);
    }

    @Override
    public Single<String> signUp(String email, String username, String password) {
        return signIn(mapErrors(api.signUp(new AccountRequest(username, email, password, null, null))), false);
    }

    @Override
    public Single<String> signUpWithFacebook(String login, String facebookToken, String name) {
        return signIn(mapErrors(api.signUp(new AccountRequest(login, null, null, facebookToken, name))), false);
    }

    @Override
    public LoginClient getLoginClient() {
        // The returned client runs blocking, and only when no user token exists yet. In that case
        // it creates a ghost account, marked as a ghost. A failure is rethrown as
        // CanNotCreateGhostAccountException around the underlying cause when there is one.
        return () -> {
            if (!hasUserToken()) {
                try {
                    signIn(mapErrors(api.createGhostAccount()), true).toBlocking().value();
                } catch (RuntimeException e) {
                    throw new CanNotCreateGhostAccountException(e.getCause() != null ? e.getCause() : e);
                }
            }
        };
    }

    /**
     * Keeps the token, marks the account ghost or not, then loads the user's info; gives the
     * userid.
     */
    private Single<String> signIn(Observable<AuthenticationToken> request, boolean ghost) {
        // toSingle requires the request to emit exactly one token.
        return request.toSingle().flatMap(token -> {
            // The token is stored first, so the user-info request below is already sent as this
            // user. If that request fails, the Single fails but the token stays stored.
            tokenStore.set(token);
            if (ghost) {
                ghostUserPreferences.enableGhostUser();
            } else {
                ghostUserPreferences.disableGhostUser();
            }
            return loadUserInfo().map(info -> token.getUserid());
        });
    }

    private Single<UserInfo> loadUserInfo() {
        // An answer that comes after a sign-out is dropped.
        return mapErrors(api.getUserInfo()).toSingle().doOnSuccess(info -> {
            // Without this check, info arriving after logout would be stored and emitted again.
            if (hasUserToken()) {
                setUserInfo(info);
            }
        });
    }

    /**
     * Synchronized so that the preference file and the subject receive concurrent updates in the
     * same order.
     */
    private synchronized void setUserInfo(UserInfo info) {
        userInfoStore.set(info);
        userInfoSubject.onNext(info);
    }

    @Override
    public void logout() {
        // EMPTY has no userid, so hasUserToken becomes false. TokenInterceptor then treats the
        // empty token as missing and fetches a new token on the next call.
        tokenStore.set(UserToken.EMPTY);
        // Observers receive null as the sign-out signal.
        setUserInfo(null);
    }

    @Override
    public Completable checkUsername(String username) {
        return mapErrors(api.checkUsername(username)).toCompletable();
    }

    @Override
    public Completable requestPasswordReset(String email) {
        return mapErrors(api.requestPasswordReset(new AccountRequest(null, email, null, null, null))).toCompletable();
    }

    @Override
    public Single<AuthResult> sendVerificationEmail() {
        // Failures become an AuthResult carrying the error message instead of an error signal,
        // unlike the other calls, which use mapErrors.
        return api.sendVerificationEmail().toSingle()
                .map(ignored -> new AuthResult(null))
                .onErrorReturn(e -> new AuthResult(ErrorMessageException.fromThrowable(e).getErrorMessage()));
    }

    @Override
    public Completable updateUserInfo(UpdateUserInfo info) {
        // After the update succeeds, the info is reloaded so observers see the server's new
        // values.
        return mapErrors(api.updateUserInfo(info)).toCompletable().andThen(loadUserInfo().toCompletable());
    }

    @Override
    public Completable uploadAvatar(InputStream inputStream) {
        // There are three steps: fetch the upload URL, PUT the stream as JPEG, then reload the
        // info. A non-2xx PUT answer is turned into an HttpException so that mapErrors converts it
        // like any other failure.
        return mapErrors(api.getAvatarUploadUrl()
                .flatMap(url -> uploadAvatarApi.uploadAvatarImage(url, new InputStreamRequestBody(MediaType.parse("image/jpeg"), inputStream)))
                .flatMap(response -> response.isSuccessful() ? Observable.just(response) : Observable.error(new HttpException(response))))
                .toCompletable()
                .andThen(loadUserInfo().toCompletable());
    }

    private static <T> Observable<T> mapErrors(Observable<T> call) {
        // Every failure of the wrapped call reaches subscribers as an ErrorMessageException built
        // from the original throwable.
        return call.onErrorResumeNext(throwable -> Observable.error(ErrorMessageException.fromThrowable(throwable)));
    }
}
