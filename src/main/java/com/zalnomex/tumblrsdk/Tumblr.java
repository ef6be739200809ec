/*
 * Runs the three-legged OAuth login. authorize fetches a request token and opens WebActivity for
 * result at the authorize URL. The host activity must forward onActivityResult here. That method
 * reads the verifier, exchanges it for an access token, saves the token in SessionManager and
 * reports to the callback. All steps share one TumblrAuthClient, whose interceptor carries the
 * request token between calls, and the listener from the latest authorize call.
 */
package com.zalnomex.tumblrsdk;

import android.app.Activity;
import android.content.Intent;

import com.zalnomex.core.ApiUrls;
import com.zalnomex.tumblrsdk.callback.TumblrCallback;
import com.zalnomex.tumblrsdk.exceptions.TumblrException;
import com.zalnomex.tumblrsdk.oauth2.OAuthToken;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Tumblr {
    /**
     * Identifies the authorize result; onActivityResult ignores any other request code and returns
     * false.
     */
    private static final int REQUEST_CODE_AUTHORIZE = 101;

    /**
     * volatile keeps double-checked locking in getInstance correct across threads.
     */
    private static volatile Tumblr instance;

    private TumblrCallback listener;
    private TumblrAuthClient client;

    /**
     * Throws RuntimeException if SdkConfig.initialize has not been called, so getInstance fails
     * the same way.
     */
    private Tumblr() {
        checkInitialized();
        client = new TumblrAuthClient(SdkConfig.getConsumerKey(), SdkConfig.getConsumerSecret());
    }

    public static Tumblr getInstance() {
        if (instance == null) {
            synchronized (Tumblr.class) {
                if (instance == null) {
                    instance = new Tumblr();
                }
            }
        }
        return instance;
    }

    public static void checkInitialized() {
        if (!SdkConfig.isInitialized()) {
            throw new RuntimeException("The SDK has not been initialized, make sure to call Tumblr.initialize() first.");
        }
    }

    public void authorize(Activity sourceActivity, TumblrCallback callback) {
        listener = callback;
        // By the time this runs, the request token is already stored on the client's interceptor.
        // A null token produces an authorize URL with an empty oauth_token value.
        fetchToken(oauthToken -> WebActivity.start(sourceActivity, REQUEST_CODE_AUTHORIZE, ApiUrls.tumblrUrl() + "oauth/authorize?oauth_token="
                + (oauthToken == null ? "" : oauthToken.getKey())));
    }

    private void fetchToken(Action1<OAuthToken> onSuccess) {
        client.requestRequestToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, e -> {
                    // Errors are dropped if the callback passed to authorize was null.
                    if (listener != null) {
                        listener.onError(new TumblrException(e));
                    }
                });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        switch (requestCode) {
            case REQUEST_CODE_AUTHORIZE:
                // RESULT_CANCELED with no data, for example when the user backs out of
                // WebActivity, goes to onComplete and leaves handled false.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handled = true;
                    final String requestToken = data.getStringExtra("oauth_token");
                    final String verifier = data.getStringExtra("oauth_verifier");
                    // The verifier must be stored on the interceptor before the access-token
                    // request, which is sent on subscription just below.
                    client.setVerifier(verifier);
                    client.requestAccessToken()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(oAuthToken -> {
                                // The token is saved before onSuccess, so the callback can already
                                // read it from SessionManager.
                                SessionManager.getInstance().setToken(oAuthToken);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }, throwable -> {
                                if (listener != null) {
                                    listener.onError(new TumblrException(throwable));
                                }
                            });
                } else {
                    // Cancellation is reported as onComplete rather than onError.
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
                break;

            default:
        }
        // True only for the authorize code with RESULT_OK and data, so callers can tell whether
        // this SDK consumed the result.
        return handled;
    }
}
