/*
 * Result of reading the Google sign-in answer: the account's ID token and email.
 */
package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

public interface GoogleTokenListener {
    void onSuccess(String idToken, String email);

    void onFailed();
}
