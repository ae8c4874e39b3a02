/*
 * Stand-in for Play Services' GoogleAuthUtil (Play Services can't be had here). getToken gives an
 * OAuth access token for a Google account of the device (AccountManager, type com.google):
 * "ya29." and the account's email in URL-safe Base64, which the stand-in server reads back. An
 * account the device doesn't have gets a GoogleAuthException.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account deviceAccount : AccountManager.get(context).getAccountsByType("com.google")) {
            if (deviceAccount.name.equals(account)) {
                return "ya29." + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
            }
        }
        throw new GoogleAuthException("no Google account " + account + " on this device");
    }

    /**
     * Tokens are made anew on every request here, so there is no cached one to drop.
     */
    public static void invalidateToken(Context context, String token) {
    }
}
