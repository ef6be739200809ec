/*
 * Builds a JumblrClient from the consumer key and secret in SdkConfig, points its requests at
 * ApiUrls.tumblrApiHost() and applies an OAuth token. create is the only way to get an instance,
 * because the constructor is private. SdkConfig must be initialized first, otherwise the key and
 * secret are still null.
 */
package com.zalnomex.tumblrsdk;

import com.zalnomex.core.ApiUrls;
import com.zalnomex.tumblrsdk.oauth2.OAuthToken;
import com.tumblr.jumblr.JumblrClient;

/**
 * TumblrClientWrapper provides Tumblr/Jumblr access.
 */
public class TumblrClientWrapper {
    private JumblrClient jumblrClient;

    private TumblrClientWrapper(String consumerKey, String consumerSecret) {
        this.jumblrClient = new JumblrClient(consumerKey, consumerSecret);
        jumblrClient.getRequestBuilder().setHostname(ApiUrls.tumblrApiHost());
    }

    /**
     * Creates an instance of client with consumer key/secret taken from {@link SdkConfig}
     */
    public static TumblrClientWrapper create(OAuthToken oAuthToken) {
        TumblrClientWrapper wrapper = new TumblrClientWrapper(SdkConfig.getConsumerKey(), SdkConfig.getConsumerSecret());
        // applyToken reads the token's key and secret, so passing a null token throws
        // NullPointerException.
        wrapper.applyToken(oAuthToken);
        return wrapper;
    }

    /**
     * Can be called again to switch this client to another token.
     */
    public void applyToken(OAuthToken oAuthToken) {
        jumblrClient.setToken(oAuthToken.getKey(), oAuthToken.getSecret());
    }

    public JumblrClient getClient() {
        return jumblrClient;
    }
}
