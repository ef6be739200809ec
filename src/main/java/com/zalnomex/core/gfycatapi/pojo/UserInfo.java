/*
 * Holds the signed-in user's account fields as read from JSON, skipping any keys the class has no
 * field for. getVisibleUserName returns username, getUserProfilePictureUrl returns
 * profileImageUrl, and toString leaves out the image URL and view count.
 */
package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user's account as the API returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    private String userid;
    private String username;
    private String name;
    private String profileImageUrl;
    private int views;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    /**
     * The name shown after "@": the user name.
     */
    public String getVisibleUserName() {
        return username;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * Returns the same field as getProfileImageUrl.
     */
    public String getUserProfilePictureUrl() {
        return profileImageUrl;
    }

    public int getViews() {
        return views;
    }

    @Override
    public String toString() {
        return "UserInfo{userid='" + userid + "', username='" + username + "', name='" + name + "'}";
    }
}
