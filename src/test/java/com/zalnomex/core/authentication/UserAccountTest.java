/*
 * Exercises sign-up, login, logout, username checks, profile edits, ghost login and social sign-in
 * against a local ApiServer, each test starting from a fresh server and an account wired in setUp.
 * Results are read either by blocking on the returned Single or Future, or through
 * ProgressFragment, whose last event for a failed request carries the server's error code.
 * User-stream tests subscribe after signing up and then compare the emitted UserInfo values in
 * order.
 */
package com.zalnomex.core.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;
import com.zalnomex.login.ProgressFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import rx.Single;
import rx.observers.AssertableSubscriber;

/**
 * The account as the app reaches it: UserSessionManager (GfyCore's proxy) in front of the
 * implementation, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private ApiServer server;
    private UserSessionManager account;

    @Before
    public void setUp() throws Exception {
        // ApiProvider is initialized after the server starts and before the account is built,
        // because the implementation is given its APIs from ApiProvider.
        server = ApiServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        account = new UserSessionManager();
        account.setSession(new UserAccountManagerImpl(context, ApiProvider.getAccountApi(), ApiProvider.getUploadAvatarApi()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The error code a login screen gets, through ProgressFragment as the screens observe requests. */
    private static String errorCode(Single<String> request) {
        // last() keeps only the final event of the wrapped request, which the callers expect to
        // hold the error.
        return ProgressFragment.fromSingle(request).last().toBlocking().single().getError().getCode();
    }

    @Test
    public void signUpThenSignInWithTheSamePasswordOnlyWorks() {
        String userid = account.signUp("dora@example.com", "dora.explorer", "secret1").toBlocking().value();
        // Logging out between sign-up and login makes the login a real credential check instead of
        // reusing the sign-up session.
        account.logout();

        assertEquals(userid, account.login("dora.explorer", "secret1").toBlocking().value());
        assertTrue(account.isSignedIn());
        assertEquals("dora.explorer", account.getUserInfo().getUsername());
        assertEquals(userid, account.getToken().getUserid());

        account.logout();
        // The email works as the login name, so this failure comes only from the different
        // password.
        assertEquals("InvalidPassword", errorCode(account.login("dora@example.com", "secret2")));
        assertFalse(account.isSignedIn());
    }

    @Test
    public void aTakenUsernameFailsTheCheck() {
        // The check on a name not yet taken must complete without error before the sign-up takes
        // it.
        account.checkUsername("edgar.poe").await(10, TimeUnit.SECONDS);
        account.signUp("edgar@example.com", "edgar.poe", "raven1").toBlocking().value();
        // The second check uses different capitalization, so it only passes if taken names are
        // matched case-insensitively.
        assertEquals("UsernameTaken", ProgressFragment.fromCompletable(account.checkUsername("Edgar.Poe"))
                .last().toBlocking().single().getError().getCode());
    }

    @Test
    public void signOutEndsTheSignInAndTellsTheUserStream() {
        account.signUp("fay@example.com", "fay.wray", "kingkong").toBlocking().value();
        // Subscribing after sign-up means the recorded values start with the logout: exactly one
        // null UserInfo.
        AssertableSubscriber<UserInfo> changes = account.observeUserChanges().test();

        account.logout();

        assertFalse(account.isSignedIn());
        changes.assertValuesAndClear((UserInfo) null);
        assertNull(account.observeUserInfo().toBlocking().first());
    }

    @Test
    public void profileEditsReachTheUserStream() throws Exception {
        account.signUp("ida@example.com", "ida.lupino", "filmnoir").toBlocking().value();
        AssertableSubscriber<UserInfo> changes = account.observeUserChanges().test();

        // Both edits return futures that complete with null; their order makes event 0 carry the
        // new name and event 1 the new avatar URL.
        assertNull(account.updateUserInfo(new UpdateUserInfo("Ida Lupino")).get(10, TimeUnit.SECONDS));
        assertNull(account.uploadAvatar(new ByteArrayInputStream(new byte[]{1, 2, 3})).get(10, TimeUnit.SECONDS));

        assertEquals("Ida Lupino", changes.getOnNextEvents().get(0).getName());
        String avatarUrl = changes.getOnNextEvents().get(1).getProfileImageUrl();
        // Fetching the avatar URL through the shared client checks that the server serves back the
        // three uploaded bytes.
        try (okhttp3.Response avatar = ApiProvider.getHttpClient().newCall(new Request.Builder().url(avatarUrl).build()).execute()) {
            assertEquals(3, avatar.body().bytes().length);
        }
    }

    @Test
    public void aGhostAccountIsNoSignInUntilTheUserSignsUp() throws Throwable {
        // A ghost login gives a session that counts as ghost but not as signed in; the later
        // sign-up turns it into a full account.
        account.getLoginClient().login();
        assertTrue(account.isGhostUser());
        assertFalse(account.isSignedIn());

        account.signUp("hal@example.com", "hal.nine", "podbay").toBlocking().value();
        assertFalse(account.isGhostUser());
        assertTrue(account.isSignedIn());
    }

    @Test
    public void facebookSignInOfAnUnknownUserAsksForAnAccount() {
        // Signing in with a social token of an unknown user fails with FacebookCreateUser; after
        // signUpWithFacebook and a logout, the same login succeeds and loads the user's name.
        assertEquals("FacebookCreateUser", errorCode(account.loginWithFacebook("fb-token-of-gus", "10001", "Gus Grissom")));

        account.signUpWithFacebook("gus.grissom", "fb-token-of-gus", "Gus Grissom").toBlocking().value();
        account.logout();
        account.loginWithFacebook("fb-token-of-gus", "10001", "Gus Grissom").toBlocking().value();
        assertEquals("Gus Grissom", account.getUserInfo().getName());
    }
}
