/*
 * Stand-in for Play Services' GoogleSignInClient (Play Services can't be had here): the intent of
 * the sign-in screen, whose answer carries the chosen account's email under "googleSignInAccount",
 * and the sign-out (no account stays signed in here, so it has nothing to forget).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("serverClientId", options.serverClientId).putExtra("requestEmail", options.email);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
