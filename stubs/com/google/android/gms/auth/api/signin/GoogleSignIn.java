/*
 * Stand-in for Play Services' GoogleSignIn (Play Services can't be had here). The sign-in screen's
 * answer names the chosen account's email ("googleSignInAccount"); the account read from it gets
 * an ID token, a JWT whose payload holds the email. An answer
 * without an account (cancelled) gives ApiException 12501.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("googleSignInAccount");
        if (email == null) {
            return Tasks.forException(new ApiException(12501));
        }
        try {
            String payload = new JSONObject().put("iss", "accounts.google.com").put("email", email).toString();
            return Tasks.forResult(new GoogleSignInAccount(email, part("{\"alg\":\"none\"}") + "." + part(payload) + "."
                    + part(Integer.toHexString((email + payload).hashCode()))));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static String part(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
