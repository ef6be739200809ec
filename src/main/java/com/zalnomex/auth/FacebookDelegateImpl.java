/*
 * Drives Facebook login for one activity through the SDK's LoginManager and passes each outcome to
 * a LoginCallback. onCreate must run first, because it creates the CallbackManager and registers
 * the SDK listener. onActivityResult then hands the login activity's result to that manager, which
 * fires onSuccess, onCancel or onError. Login state is never stored here; it is read from the
 * SDK's current AccessToken on each call.
 */
package com.zalnomex.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalnomex.common.lifecycle.ActivityComponent;
import com.zalnomex.common.utils.Logger;

import java.util.Arrays;
import java.util.Collections;

public class FacebookDelegateImpl extends ActivityComponent implements FacebookDelegate {
    /**
     * Set in onCreate, so onCreate must run before any onActivityResult call.
     */
    private CallbackManager callbackManager;
    /**
     * Read when a result arrives, not when login starts, so whichever callback is set at that
     * moment is notified; while it is null, results are dropped.
     */
    private LoginCallback callback;

    public FacebookDelegateImpl(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means a current access token exists.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public String getToken() {
        // Dereferences the current token without a null check, so only call this after
        // isLoggedIn() returns true.
        return AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public boolean needsLogin() {
        // Login is needed when there is no current token, or when it has expired.
        return AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired();
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        // The permissions argument is not consulted; the answer is whether a current token exists
        // and holds publish_actions.
        return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    @Override
    public void login() {
        Logger.debug("FacebookDelegateImpl", "login()");
        // Asks only for the read permissions public_profile and email; publishing rights go
        // through requestPublishPermissions.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
    }

    @Override
    public void requestPublishPermissions() {
        // Its outcome reaches the same listener that onCreate registered, so it reports through
        // the same LoginCallback as login().
        LoginManager.getInstance().logInWithPublishPermissions(getActivity(), Collections.singletonList("publish_actions"));
    }

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A new manager is created on each onCreate and registered with the shared LoginManager
        // singleton.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.debug("FacebookDelegateImpl", "::onCreate::FacebookCallback<LoginResult>::onSuccess(", loginResult, ")");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                Logger.debug("FacebookDelegateImpl", "::onCreate::FacebookCallback<LoginResult>::onCancel()");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                Logger.debug("FacebookDelegateImpl", "::onCreate::FacebookCallback<LoginResult>::onError(", e, ")");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
