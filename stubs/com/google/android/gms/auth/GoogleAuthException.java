/*
 * Stand-in for Play Services' GoogleAuthException (Play Services can't be had here): no token for
 * the account.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
