/*
 * Holds a client id and secret together as final fields, set once in the constructor.
 */
package com.zalnomex.core;

public class ClientCredentials {
    public final String clientId;
    public final String clientSecret;

    public ClientCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
