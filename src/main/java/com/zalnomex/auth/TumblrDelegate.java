/*
 * Tumblr login contract; it adds nothing to SocialDelegate.
 */
package com.zalnomex.auth;

public interface TumblrDelegate extends SocialDelegate {
}
