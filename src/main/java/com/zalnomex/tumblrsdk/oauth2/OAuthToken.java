/*
 * Immutable pair of a token key and a token secret. It is stored as the text key&secret, read back
 * by parse, and has value-based equals and hashCode.
 */
package com.zalnomex.tumblrsdk.oauth2;

import android.text.TextUtils;

public class OAuthToken {
    private final String key;
    private final String secret;

    public OAuthToken(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public String toString() {
        return key + "&" + secret;
    }

    /**
     * Returns null unless the text splits on '&' into exactly two parts. "k&s" gives key k and
     * secret s; "k&s&x" gives null; "k&" gives null because split drops the trailing empty part;
     * "&s" gives an empty key. A key or secret that contains '&' does not survive the round trip.
     */
    public static OAuthToken parse(String sTokens) {
        if (!TextUtils.isEmpty(sTokens) && sTokens.contains("&")) {
            String[] split = sTokens.split("&");
            if (split.length == 2) {
                return new OAuthToken(split[0], split[1]);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OAuthToken)) return false;

        OAuthToken that = (OAuthToken) o;

        // Both fields are compared null-safely, so two tokens whose key and secret are both null
        // are equal.
        if (secret != null ? !secret.equals(that.secret) : that.secret != null) return false;
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (secret != null ? secret.hashCode() : 0);
        return result;
    }
}
