/*
 * Contract for producing an OAuth signature from a request and its OAuth parameters, with a token
 * secret that can be replaced.
 */
package com.zalnomex.tumblrsdk.oauth.signer;

import java.util.Map;

import okhttp3.Request;

/**
 * Signs an OAuth request
 *
 */
public interface RequestSigner {

    String sign(Request request, Map<String, String> oauthParams);

    void setTokenSecret(String tokenSecret);
}
