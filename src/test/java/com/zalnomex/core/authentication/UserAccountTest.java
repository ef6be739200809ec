package com.zalnomex.core.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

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
        server = ApiServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        account = new UserSessionManager();
        account.setSession(new UserAccountManagerImpl(context, ApiProvider.getAccountApi(), ApiProvider.getUploadAvatarApi()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiUrls.SERVER);
    }

    private static String errorCode(Throwable error) {
        return ((ErrorMessageException) error).getErrorMessage().getCode();
    }

    @Test
    public void signUpThenSignInWithTheSamePasswordOnlyWorks() {
        String userid = account.signUp("dora@example.com", "dora.explorer", "secret1").toBlocking().value();
        account.logout();

        assertEquals(userid, account.login("dora.explorer", "secret1").toBlocking().value());
        assertTrue(account.isSignedIn());
        assertEquals("dora.explorer", account.getUserInfo().getUsername());
        assertEquals(userid, account.getToken().getUserid());

        account.logout();
        assertEquals("InvalidPassword", errorCode(account.login("dora@example.com", "secret2").test()
                .awaitTerminalEvent(10, TimeUnit.SECONDS).getOnErrorEvents().get(0)));
        assertFalse(account.isSignedIn());
    }

    @Test
    public void aTakenUsernameFailsTheCheck() {
        account.checkUsername("edgar.poe").await(10, TimeUnit.SECONDS);
        account.signUp("edgar@example.com", "edgar.poe", "raven1").toBlocking().value();
        assertEquals("UsernameTaken", errorCode(account.checkUsername("Edgar.Poe").get(10, TimeUnit.SECONDS)));
    }

    @Test
    public void signOutEndsTheSignInAndTellsTheUserStream() {
        account.signUp("fay@example.com", "fay.wray", "kingkong").toBlocking().value();
        AssertableSubscriber<UserInfo> changes = account.observeUserChanges().test();

        account.logout();

        assertFalse(account.isSignedIn());
        changes.assertValuesAndClear((UserInfo) null);
        assertNull(account.observeUserInfo().toBlocking().first());
    }

    @Test
    public void aGhostAccountIsNoSignInUntilTheUserSignsUp() throws Throwable {
        account.getLoginClient().login();
        assertTrue(account.isGhostUser());
        assertFalse(account.isSignedIn());

        account.signUp("hal@example.com", "hal.nine", "podbay").toBlocking().value();
        assertFalse(account.isGhostUser());
        assertTrue(account.isSignedIn());
    }

    @Test
    public void facebookSignInOfAnUnknownUserAsksForAnAccount() {
        Throwable error = account.loginWithFacebook("fb-token-of-gus", "Gus", "Grissom").test()
                .awaitTerminalEvent(10, TimeUnit.SECONDS).getOnErrorEvents().get(0);
        assertTrue(error instanceof FacebookAuth.FacebookCreateUserException);

        account.signUpWithFacebook("gus.grissom", "fb-token-of-gus").toBlocking().value();
        account.logout();
        account.loginWithFacebook("fb-token-of-gus", "Gus", "Grissom").toBlocking().value();
        assertEquals("Gus Grissom", account.getUserInfo().getName());
    }
}
