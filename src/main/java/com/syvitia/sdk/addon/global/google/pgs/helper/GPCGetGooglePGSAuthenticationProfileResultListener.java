/*
 * Result of getting the signed-in Play Games player and a server auth code for it; the exception
 * is none on success, never null.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCGetGooglePGSAuthenticationProfileResultListener {
    void onGetted(IGGSupportException exception, GPCGetGooglePGSAuthenticationProfileResult result);
}
