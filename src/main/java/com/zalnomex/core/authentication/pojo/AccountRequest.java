package com.zalnomex.core.authentication.pojo;

/**
 * Body of the account calls of UserAccountAPI; each call sends the fields it needs, the others
 * stay null and are left out.
 */
public class AccountRequest {
    public final String username;
    public final String email;
    public final String password;
    public final String facebookToken;
    public final String name;

    public AccountRequest(String username, String email, String password, String facebookToken, String name) {
        this.username = username;
        this.email = email;
        this.password = password;
        this.facebookToken = facebookToken;
        this.name = name;
    }
}
