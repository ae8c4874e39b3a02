/*
 * Result of a login with the Play Games player.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCLoginGooglePGSResultListener {
    void onLogined(IGGSupportException exception, GPCPGSLoginResult result);
}
