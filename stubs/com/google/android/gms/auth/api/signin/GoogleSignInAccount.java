/*
 * Stand-in for Play Services' GoogleSignInAccount (Play Services can't be had here): the account a
 * player signed in with, its email and an ID token.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
