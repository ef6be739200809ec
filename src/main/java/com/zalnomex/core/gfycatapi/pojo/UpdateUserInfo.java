package com.zalnomex.core.gfycatapi.pojo;

/**
 * The profile fields a user edits, sent to the API as they are.
 */
public class UpdateUserInfo {
    private final String name;

    public UpdateUserInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "UpdateUserInfo{name='" + name + "'}";
    }
}
