/*
 * Process-wide store that keeps the access token in the app's default SharedPreferences, under one
 * preference key, as key&secret. getInstance keeps the first Context it receives. saveToken writes
 * through OAuthToken.toString, and getToken reads back through OAuthToken.parse, returning null
 * when nothing usable is stored.
 */
package com.zalnomex.tumblrsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnomex.tumblrsdk.oauth2.OAuthToken;

public class TokenStorage extends PreferenceStore {
    private SharedPreferences prefs;
    private static TokenStorage instance = null;

    private TokenStorage(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static TokenStorage getInstance(Context context) {
        if (instance == null) {
            instance = new TokenStorage(context);
        }
        return instance;
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    public OAuthToken getToken() {
        // With no stored value, getOrPutString stores the null default and returns it, so parse
        // receives null and returns null.
        return OAuthToken.parse(getOrPutString("tumblr.access_token", null));
    }

    public void saveToken(OAuthToken token){
        putString("tumblr.access_token", token.toString());
    }
}
