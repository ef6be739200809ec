/*
 * Handles Tumblr login for one activity through the SDK's Tumblr singleton and forwards each
 * outcome to the current LoginCallback. Login state comes only from whether SessionManager holds a
 * token. onActivityResult passes activity results to the Tumblr singleton after the base component
 * has seen them.
 */
package com.zalnomex.auth;

import android.app.Activity;
import android.content.Intent;

import com.zalnomex.common.lifecycle.ActivityComponent;
import com.zalnomex.tumblrsdk.SessionManager;
import com.zalnomex.tumblrsdk.Tumblr;
import com.zalnomex.tumblrsdk.callback.TumblrCallback;
import com.zalnomex.tumblrsdk.exceptions.TumblrException;

public class TumblrDelegateImpl extends ActivityComponent implements TumblrDelegate {
    private LoginCallback callback;

    public TumblrDelegateImpl(Activity activity) {
        super(activity);
    }

    @Override
    public boolean needsLogin() {
        return SessionManager.getInstance().getToken() == null;
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        // The argument is ignored: any stored token counts as holding every permission.
        return SessionManager.getInstance().getToken() != null;
    }

    @Override
    public void login() {
        // The SDK callback maps onSuccess to success, onComplete to cancel and onError to error;
        // each reads the callback field at the moment it fires.
        Tumblr.getInstance().authorize(getActivity(), new TumblrCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(TumblrException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public void requestPublishPermissions() {
        // Tumblr grants publishing with the regular login.
        login();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tumblr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
