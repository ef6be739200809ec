package com.zalnomex.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.c.m;
import com.facebook.c.o;
import com.facebook.f_2;
import com.facebook.h;
import com.facebook.r;
import com.zalnomex.common.lifecycle.ActivityComponent;
import com.zalnomex.common.utils.Logger;

import java.util.Arrays;
import java.util.Collections;

/**
 * Facebook login bound to an Activity's lifecycle; results arrive through onActivityResult and go
 * to the current LoginCallback.
 */
public class FacebookDelegateImpl extends ActivityComponent implements FacebookDelegate {
    private f_2 callbackManager;
    private LoginCallback callback;

    public FacebookDelegateImpl(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means r.a() returns a non-null value.
        return r.a() != null;
    }

    @Override
    public String getToken() {
        // Dereferences r.a() without a null check, so only call this after isLoggedIn() returns
        // true.
        return r.a().d();
    }

    @Override
    public boolean needsLogin() {
        // Login is needed when a_2.a() is null, or when its j() check returns false.
        return com.facebook.a_2.a() == null || !com.facebook.a_2.a().j();
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        // The requested permissions are not consulted; only "publish_actions" is looked up.
        return com.facebook.a_2.a() != null && com.facebook.a_2.a().d().contains("publish_actions");
    }

    @Override
    public void login() {
        Logger.debug("FacebookDelegateImpl", "login()");
        // Asks only for the read permissions; publishing is requested separately through
        // requestPublishPermissions().
        m.a().a(getActivity(), Arrays.asList("public_profile", "email"));
    }

    @Override
    public void requestPublishPermissions() {
        m.a().b(getActivity(), Collections.singletonList("publish_actions"));
    }

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before any onActivityResult call, since that method uses callbackManager without a
     * null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        callbackManager = f_2.a_2.a();
        m.a().a(callbackManager, new h<o>() {
            @Override
            public void a(o loginResult) {
                Logger.debug("FacebookDelegateImpl", "::onCreate::FacebookCallback<LoginResult>::onSuccess(", loginResult, ")");
                // The callback is read when the result arrives, not at registration, so
                // setCallback may be called after onCreate. With no callback set, results are only
                // logged.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void a() {
                Logger.debug("FacebookDelegateImpl", "::onCreate::FacebookCallback<LoginResult>::onCancel()");
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void a(FacebookException e) {
                Logger.debug("FacebookDelegateImpl", "::onCreate::FacebookCallback<LoginResult>::onError(", e, ")");
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the manager registered in onCreate, which then fires one of the
        // callbacks above.
        callbackManager.a(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
