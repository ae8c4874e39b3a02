/*
 * Result of a guest login.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGuestLoginResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCLoginGuestResultListener {
    /**
     * GPCPGSHelper.loginGuest always passes a result object, and its session is null when the
     * login gave none.
     */
    void onLogined(IGGSupportException exception, GPCGuestLoginResult result);
}
