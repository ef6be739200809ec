/*
 * Lazily created singleton that caches the current OAuth token in memory on top of TokenStorage.
 * getToken loads it from storage on first use, and setToken updates the cache and persists it.
 * Tumblr calls setToken after the access-token exchange. SdkConfig.initialize must run before the
 * first getInstance, because the Context is read there.
 */
package com.zalnomex.tumblrsdk;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnomex.tumblrsdk.oauth2.OAuthToken;
import com.zalnomex.tumblrsdk.storage.TokenStorage;

/**
 * Manages the access token stored in {@link TokenStorage}.
 */
public class SessionManager {
    /**
     * volatile makes double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile SessionManager instance;

    private final LocalBroadcastManager broadcastManager;
    private final TokenStorage tokenStorage;
    private OAuthToken token;

    private SessionManager(LocalBroadcastManager broadcastManager, TokenStorage tokenStorage) {
        this.broadcastManager = broadcastManager;
        this.tokenStorage = tokenStorage;
    }

    /**
     * The second null check inside the lock keeps two racing threads from both creating an
     * instance.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    final Context context = SdkConfig.getContext();
                    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    final TokenStorage tokenStorage = TokenStorage.getInstance(context);
                    instance = new SessionManager(localBroadcastManager, tokenStorage);
                }
            }
        }
        return instance;
    }

    public OAuthToken getToken() {
        // If storage also returns null, the cache stays null and storage is read again on every
        // later call.
        if (token == null) {
            token = tokenStorage.getToken();
        }
        return token;
    }

    public void setToken(OAuthToken token) {
        // The cache is updated before persisting; after setToken(null), the next getToken goes
        // back to storage.
        this.token = token;
        tokenStorage.saveToken(token);
    }
}
