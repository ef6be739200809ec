// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid, not served): the
// app instance's push token. With no Firebase server the token is a random id made once per
// process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
