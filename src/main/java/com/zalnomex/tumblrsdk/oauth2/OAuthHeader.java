/*
 * Builds the value of an OAuth 1.0 Authorization header for one request. toString fills the params
 * map with a fresh nonce and timestamp, the consumer key and, when they are non-empty, the token
 * and verifier. It writes each entry as name="encoded value", then passes the same map to the
 * signer and appends oauth_signature last. Because each toString call rewrites the nonce and
 * timestamp, every call yields a different header. The map holds unencoded values, which the
 * signer encodes itself.
 */
package com.zalnomex.tumblrsdk.oauth2;

import android.text.TextUtils;
import android.util.Base64;

import com.zalnomex.tumblrsdk.oauth.OAuthEncoder;
import com.zalnomex.tumblrsdk.oauth.RandomStringGenerator;
import com.zalnomex.tumblrsdk.oauth.signer.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class OAuthHeader {
    private final String consumerKey;
    private final Request request;
    private final RequestSigner signer;
    private final String token;
    private final String verifier;

    public OAuthHeader(String consumerKey, Request request, RequestSigner signer, String token, String verifier) {
        this.consumerKey = consumerKey;
        this.request = request;
        this.signer = signer;
        this.token = token;
        this.verifier = verifier;
    }

    private final Map<String, String> params = new HashMap<>();

    private void addOAuthParams() {
        params.put("oauth_nonce", generateNonce());
        params.put("oauth_signature_method", "HMAC-SHA1");
        // Seconds since the epoch: 1700000000123 ms becomes 1700000000.
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_consumer_key", consumerKey);
        params.put("oauth_version", "1.0");
        if (!TextUtils.isEmpty(token)) {
            params.put("oauth_token", token);
        }

        if (!TextUtils.isEmpty(verifier)) {
            params.put("oauth_verifier", verifier);
        }
    }

    @Override
    public String toString() {
        addOAuthParams();
        StringBuilder headerString = new StringBuilder();
        // Entries follow HashMap order, so the parameter order in the header is not fixed.
        // HmacSha1Signer sorts the pairs itself, so the signature does not depend on this order.
        for (String key : params.keySet()) {
            if (headerString.length() > 0) {
                headerString.append(", ");
            }
            headerString.append(key).append("=\"").append(OAuthEncoder.encode(params.get(key))).append("\"");
        }

        // The signature covers the same params, without oauth_signature. HmacSha1Signer returns it
        // already percent-encoded, so it is appended without a second encoding.
        String signature = signer.sign(request, params);
        if (headerString.length() > 0) {
            headerString.append(", ");
        }
        headerString.append("oauth_signature").append("=\"").append(signature).append("\"");

        return "OAuth " + headerString.toString();
    }


    private String generateNonce() {
        String str;
        try {
            // The UTF-8 bytes of the random string are Base64-encoded without line breaks, and '='
            // padding is stripped. This leaves only Base64 letters, digits, '+' and '/'.
            str = Base64.encodeToString(RandomStringGenerator.generate(32).getBytes("UTF-8"), Base64.NO_WRAP).replace("=", "");
        } catch (UnsupportedEncodingException e) {
            str = RandomStringGenerator.generate(32);
        }
        return str;
    }
}
