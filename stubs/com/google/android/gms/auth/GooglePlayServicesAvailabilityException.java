/*
 * Stand-in for Play Services' GooglePlayServicesAvailabilityException (Play Services can't be had
 * here): Play Services must be installed or updated first.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message, Intent intent) {
        super(message, intent);
    }
}
