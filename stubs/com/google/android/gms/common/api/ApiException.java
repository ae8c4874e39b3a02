/*
 * Stand-in for Play Services' ApiException (Play Services can't be had here): a call failed with a
 * status code, e.g. 12501 when the user cancelled a sign-in.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
