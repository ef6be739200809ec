/*
 * Shared login contract for social accounts: state checks, login and publish-permission requests.
 */
package com.zalnomex.auth;

public interface SocialDelegate {
    void setCallback(LoginCallback callback);

    boolean hasPermissions(String... permissions);

    boolean needsLogin();

    void login();

    void requestPublishPermissions();
}
