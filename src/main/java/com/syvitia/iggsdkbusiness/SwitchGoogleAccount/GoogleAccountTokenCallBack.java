/*
 * Result of fetching a Google OAuth access token for an account of the device.
 */
package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

public interface GoogleAccountTokenCallBack {
    void onSuccess(String token);

    void onFailed();
}
