package com.zalnomex.core.authentication;

import com.zalnomex.core.authentication.pojo.AccountRequest;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The account calls, relative to ApiUrls.apiBaseUrl, sent with the current token. Sign-up and
 * sign-in answer with the user's token; a failure answers with an error message whose code names
 * it (UserNotExists, InvalidPassword, UsernameTaken, EmailTaken, InvalidEmail, ...).
 */
public interface UserAccountAPI {

    /**
     * A password account (username, email, password) or a Facebook one (username, facebookToken,
     * name). Sent with a ghost account's token, the ghost's items go to the new account.
     */
    @POST("users")
    Observable<AuthenticationToken> signUp(@Body AccountRequest request);

    /**
     * An account without credentials, for uploads made before signing in.
     */
    @POST("users/ghost")
    Observable<AuthenticationToken> createGhostAccount();

    /**
     * By username or email with the password, or by facebookToken. Sent with a ghost account's
     * token, the ghost's items go to the signed-in account.
     */
    @POST("login")
    Observable<AuthenticationToken> login(@Body AccountRequest request);

    /**
     * Answers if the name is free for a new account.
     */
    @GET("usernames/{username}")
    Observable<Void> checkUsername(@Path("username") String username);

    /**
     * Mails a password-reset link to the account with that email.
     */
    @POST("users/password_reset")
    Observable<Void> requestPasswordReset(@Body AccountRequest request);

    @GET("me")
    Observable<UserInfo> getUserInfo();

    @PATCH("me")
    Observable<Void> updateUserInfo(@Body UpdateUserInfo info);

    /**
     * Mails a verification link to the signed-in user's email.
     */
    @POST("me/verification_email")
    Observable<Void> sendVerificationEmail();

    /**
     * The URL the new avatar image is PUT to (UploadAvatarApi).
     */
    @POST("me/profile_image_url")
    Observable<String> getAvatarUploadUrl();
}
