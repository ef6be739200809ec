/*
 * Facebook login contract: adds a login check and the raw access token to SocialDelegate.
 */
package com.zalnomex.auth;

public interface FacebookDelegate extends SocialDelegate {
    boolean isLoggedIn();

    String getToken();
}
